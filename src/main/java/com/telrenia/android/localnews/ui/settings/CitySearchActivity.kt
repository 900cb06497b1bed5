/*
 * A city picker screen that shows saved or located cities in one paged list and swaps to a second
 * list of search results while text is typed. Text longer than two characters starts a search
 * after one second of no typing. Results that no longer match the input are dropped. Event bus
 * observers react to location fixes and to a choose-between-two-cities event. A chosen city is
 * returned as JSON to the caller in result mode, followed when opened from code 6, or saved as the
 * current city otherwise. ResultContract launches the screen in result mode and parses the City
 * back.
 */
package com.telrenia.android.localnews.ui.settings

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.AppBarLayout
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.LocationChooseEvent
import com.telrenia.android.localnews.core.eventbus.LocationEvent
import com.telrenia.android.localnews.core.eventbus.LocationModifyOpenEvent
import com.telrenia.android.localnews.core.eventbus.ManageCityTabSwitchEvent
import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.network.event.CityLocationEvent
import com.telrenia.android.localnews.network.rsp.FollowCityListItem
import com.telrenia.android.localnews.ui.splash.NewGuideCountryActivity
import com.tencent.mmkv.MMKV
import app.newslist.BaseBindingActivity
import app.feed.CityAdapter
import app.settings.CitySearchKeyListener
import app.settings.CitySearchLongClickListener
import app.settings.LocationViewModel
import com.telrenia.android.dailynews.databinding.ActivitySearchCityBinding
import app.ui.decoration.SectionDividerDecoration
import app.dialog.LoadingSuccessDialog
import app.dialog.LocationChooseDialog
import app.dialog.ReportDialog
import eventbus.EventBusUtil
import json.GsonProvider
import location.CityLocator
import location.DefaultCityCallback
import location.LocationHelper
import popup.PopupHelper
import city.CityRepository
import repository.FollowCityCallback
import app.news.util.Analytics
import app.news.util.PushPrefStore
import app.news.util.dipToPx
import app.news.util.hideKeyboard
import app.news.util.showToast
import app.news.util.showToastRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.sqrt

/**
 * Acts as the adapters' selection listener, so taps in either list arrive at onCitySelected.
 */
class CitySearchActivity : BaseBindingActivity<ActivitySearchCityBinding>(),
    CityAdapter.OnCitySelectListener {

    /**
     * Set from the intent in init. The lazy adapter reads it on first use, so any access to
     * adapter before init runs would build it with false.
     */
    private var resultMode: Boolean = false
    private var keyword: String? = null
    private var from: Int = 0
    val adapter by lazy {
        // Built on first access, so it picks up the resultMode value in force at that moment.
        CityAdapter(false, this, resultMode)
    }
    /**
     * Built eagerly and always with result mode off, whatever the intent says.
     */
    private val searchAdapter = CityAdapter(true, this, false)

    private val viewModel by viewModels<LocationViewModel>()
    private lateinit var itemDecoration: SectionDividerDecoration
    /**
     * Starts from the stored selected country, or "US" when the value is missing, empty or the
     * read throws. LocationEvent can later replace it.
     */
    private var countryCode: String = run {
        val selected = try {
            MMKV.defaultMMKV().decodeString("key_select_country") ?: ""
        } catch (e: Exception) {
            ""
        }
        if (selected.isEmpty()) "US" else selected
    }

    /**
     * Both flags are one-shot guards reset on every search emission. compareAndSet in onScrolled
     * lets the popup and the analytics event fire at most once per result set.
     */
    private val loadMoreTriggered = AtomicBoolean(false)
    private val emptyShown = AtomicBoolean(false)

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun init() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        applyStatusBarColor(this, ContextCompat.getColor(this, R.color.c1))

        keyword = intent.getStringExtra(INTENT_KEY_WORD)
        from = intent.getIntExtra(INTENT_KEY_FROM, 0)
        resultMode = intent.getBooleanExtra(EX_KEY_RESULT_MODE, false)
        // Only codes 1 to 7 have a name. Code 0 and unknown codes send no show event.
        val srcName = getSourceName(from)
        if (srcName != null) {
            Analytics.trackEvent("PositionChange_Show", "From", srcName)
        }
        if (from != 0) {
            // False only when both checks are true. For example, with shouldRelocate and
            // isOpenModifiedFromMy both true, no flag is set and no event is posted.
            val isAllow = !CityLocator.shouldRelocate() || !CityLocator.isOpenModifiedFromMy()
            if (isAllow) {
                CityLocator.setOpenModifiedFlag(from == 1)
                EventBusUtil.postEvent(LocationModifyOpenEvent(from == 1))
            }
        }
        // The plain list is wrapped as a single static page. The launch is needed because
        // submitData suspends.
        viewModel.locationResult.observe(this) { list ->
            lifecycleScope.launch {
                adapter.submitData(PagingData.from(list))
            }
        }
        // Pairs with onFeedbackSubmit, which shows the loading dialog. On success the screen
        // closes after the done animation; on failure the dialog is dismissed and a toast is
        // shown.
        viewModel.reportResult.observe(this) { result ->
            if (result) {
                loadingDialog.showCleanDone {
                    finish()
                }
            } else {
                loadingDialog.dismiss()
                showToastRes(R.string.App_Report_Submit_Fail)
            }
        }
        viewModel.loadSavedCities()
        EventBusUtil.observeEvent<LocationChooseEvent>(
            this, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false
        ) { event ->
            try {
                // The cached GPS city is cleared before the dialog opens, and a failed removal is
                // ignored.
                MMKV.defaultMMKV().removeValueForKey("key_gps_location_city")
            } catch (e: Exception) {
                // the cached GPS city is optional
            }
            val dialog = LocationChooseDialog().apply {
                setCities(event.city1, event.city2)
                setOnChooseListener { city ->
                    saveCity(true, city ?: return@setOnChooseListener)
                }
            }
            dialog.show(supportFragmentManager, null)
        }

        EventBusUtil.observeEvent<LocationEvent>(
            this, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false
        ) {
            var changed = false
            // Code 0 means a successful fix. If the stored location country differs from
            // countryCode, for example "US" against "CA", countryCode becomes "CA" and the saved
            // cities are reloaded.
            if (it.code == 0) {
                val oldCountry = countryCode
                if (countryCode != PushPrefStore.getString("key_location_country")) {
                    countryCode = PushPrefStore.getString("key_location_country")
                    changed = true
                }
                val city = CityLocator.getCurrentCity()
                CityLocationEvent.onEvent(
                    city.lng, city.lat, city.cityName, city.adminCode, city.stateName
                )
            } else {
                showToast(getString(R.string.App_Location_Failed))
            }
            // Row 0 is refreshed with the "location" payload on both success and failure, so the
            // row can show the new state either way.
            adapter.notifyItemChanged(0, "location")
            if (changed) {
                viewModel.loadSavedCities()
            }
        }
        // The permission is asked only when not yet granted. Position updates start only if the
        // user grants it.
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            registerForActivityResult(ActivityResultContracts.RequestPermission()) {
                if (it) {
                    CityLocator().startPositionUpdates(this, true, DefaultCityCallback())
                }
            }.launch(Manifest.permission.ACCESS_COARSE_LOCATION)
        }
    }

    /**
     * Blank input is ignored. collectLatest drops work on an older emission once a newer one
     * arrives.
     */
    fun startSearchCity(value: String) {
        if (value.trim().isEmpty()) return
        lifecycleScope.launch {
            searchAdapter.searchKeyword = value
            viewModel.searchCities(value).collectLatest {
                // The live input is reread on each emission. If the user typed "Pari" but this
                // search was for "Par", the page is not submitted.
                val currentKw = binding.inputCityKey.text.toString().trim()
                loadMoreTriggered.set(false)
                emptyShown.set(false)
                // Only show results that still match what is typed
                if (currentKw.isNotEmpty() && currentKw == value.trim()) {
                    searchAdapter.submitData(it)
                }
            }
        }
    }

    override fun setupViews() {
        binding.actionBack.setOnClickListener { view: View ->
            this@CitySearchActivity.finish()
        }
        binding.actionBack.setOnLongClickListener(CitySearchLongClickListener(this))
        // The empty hint needs both zero items and a non-empty search keyword. Clearing results
        // with keyword "" keeps the list visible rather than the hint.
        searchAdapter.addOnPagesUpdatedListener {
            // Empty hint only when a keyword was searched and nothing came back
            val isEmpty = searchAdapter.itemCount <= 0 && !searchAdapter.searchKeyword.isNullOrEmpty()
            binding.tvEmptyView.isVisible = isEmpty
            binding.rvCityList.isVisible = !isEmpty
        }

        itemDecoration = SectionDividerDecoration(this, 1, ContextCompat.getColor(this, R.color.c3)).apply {
            endInset = 20f.dipToPx().toInt()
        }
        binding.rvCityList.apply {
            itemAnimator = null
            adapter = this@CitySearchActivity.adapter
            addItemDecoration(itemDecoration)
        }
        // A touch counts as a tap when released within 500 ms and within 5 dp of where it went
        // down. For example, a 3 dp move in 200 ms counts.
        binding.inputCityKey.setOnTouchListener(object : View.OnTouchListener {
            private var downTime: Long = 0
            private var downX: Float = -1f
            private var downY: Float = -1f

            override fun onTouch(
                v: View?, event: MotionEvent?
            ): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downTime = System.currentTimeMillis()
                        downX = event!!.x
                        downY = event.y
                    }
                    MotionEvent.ACTION_UP -> {
                        if (System.currentTimeMillis() - downTime < 500) {
                            val distance: Float = sqrt(((downX - event!!.x) * (downX - event.x) + (downY - event.y) * (downY - event.y)).toDouble()).toFloat()
                            if (distance < 5.dipToPx()) {
                                val srcName = getSourceName(from)
                                if (srcName != null) {
                                    Analytics.trackEvent("SelectCity_Search_Click", "From", srcName)
                                }
                            }
                        }
                        downTime = 0L
                    }
                }
                // Returning false leaves the EditText to handle focus and the cursor as usual.
                return false
            }
        })
        binding.inputCityKey.addTextChangedListener(object : TextWatcher {
            private var searchRunnable: Runnable? = null

            // Empty or whitespace-only text restores the main list and the search icon. Other text
            // switches to the search list only once, which avoids re-setting the adapter on every
            // keystroke.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s?.trim())) {
                    // This throws if the text changes before setupViews has assigned
                    // itemDecoration.
                    if (!::itemDecoration.isInitialized) {
                        throw UninitializedPropertyAccessException("lateinit property itemDecoration has not been initialized")
                    }
                    binding.rvCityList.adapter = adapter
                    binding.ivBtn.setImageResource(R.drawable.icon_search)
                    binding.llBtn.setOnClickListener(null)
                } else {
                    if (binding.rvCityList.adapter != searchAdapter) {
                        if (!::itemDecoration.isInitialized) {
                            throw UninitializedPropertyAccessException("lateinit property itemDecoration has not been initialized")
                        }
                        binding.rvCityList.adapter = searchAdapter
                        binding.ivBtn.setImageResource(R.drawable.ic_closed_black)
                        // While results are shown, the button clears the input. That sends text
                        // back through this watcher and restores the main list.
                        binding.llBtn.setOnClickListener {
                            binding.inputCityKey.text = null
                        }
                    }
                    // This local keyword shadows the field keyword.
                    val keyword = s.toString().trim()
                    // Three or more characters debounce a search. Any pending search is removed
                    // first, so typing "Lon", "Lond", "Londo" within a second runs only "Londo".
                    if (keyword.length > 2) {
                        searchRunnable?.let {
                            binding.inputCityKey.removeCallbacks(it)
                        }
                        searchRunnable = Runnable {
                            startSearchCity(keyword)
                        }
                        binding.inputCityKey.postDelayed(searchRunnable, 1000)
                    } else {
                        // One or two characters clear the results and the keyword, so neither
                        // stale rows nor the empty hint remain.
                        lifecycleScope.launch {
                            searchAdapter.searchKeyword = ""
                            searchAdapter.submitData(PagingData.empty())
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        binding.inputCityKey.setOnKeyListener(CitySearchKeyListener(this))
        binding.rvCityList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView, newState: Int
            ) {
                // Dragging the list hides the keyboard. Any error from that is printed and
                // ignored.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    try {
                        hideKeyboard()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // This assumes the list uses a LinearLayoutManager; any other type fails the cast.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastPos = layoutManager.findLastVisibleItemPosition()
                // This fires only when the last visible position is exactly 61, at most once per
                // result set. The popup's action opens the report dialog.
                if (lastPos == 61 && loadMoreTriggered.compareAndSet(false, true)) {
                    PopupHelper.show(this@CitySearchActivity, binding.root) {
                        reportDialog.show(supportFragmentManager)
                    }
                }
                // The analytics event is sent once per result set when the last visible row is a
                // search-city holder.
                if (binding.rvCityList.findViewHolderForAdapterPosition(lastPos) is CityAdapter.SearchCityViewHolder &&
                    emptyShown.compareAndSet(false, true)) {
                    Analytics.trackEvent("Nocity-Show", "style", "bottom")
                }
            }
        })
        binding.rvCityList.removeItemDecoration(itemDecoration)
        itemDecoration = SectionDividerDecoration(this, 1, ContextCompat.getColor(this, R.color.c3)).apply {
            endInset = 20f.dipToPx().toInt()
        }
        binding.rvCityList.apply {
            itemAnimator = null
            adapter = this@CitySearchActivity.adapter
            addItemDecoration(itemDecoration)
        }
    }

    override fun onCitySelected(fromCache: Boolean, city: City?) {
        // A null city opens the country guide, and cityLauncher closes this screen when that guide
        // returns.
        if (city == null) {
            cityLauncher.launch(Intent(this, NewGuideCountryActivity::class.java))
            return
        }
        // For code 6, the city is followed only if no followed item has the same serviceCityId.
        // Otherwise a tab-switch event is posted. Either way, the caller gets RESULT_CANCELED with
        // no data.
        if (from == 6) {
            val result = CityRepository.getFollowCityList() as ArrayList<FollowCityListItem>
            val isContain = if (result.isEmpty()) {
                false
            } else {
                result.any { it.id == city.serviceCityId }
            }
            if (!isContain) {
                CityRepository.followCities(
                    arrayListOf(
                        FollowCityListItem(city.serviceCityId, city.cityName, HashMap<String, Any>(), System.currentTimeMillis())
                    ), callback = FollowCityCallback(city)
                )
            } else {
                val event = ManageCityTabSwitchEvent(city.serviceCityId)
                EventBusUtil.postEvent(event)
            }
            setResult(Activity.RESULT_CANCELED)
            finish()
        } else {
            if (resultMode) {
                val data = Intent()
                // displayCache is nulled before serialising, so it does not go into the JSON
                // handed back to the caller.
                city.displayCache = null
                data.putExtra(EX_KEY_RESULT_CITY, GsonProvider.gson().toJson(city))
                setResult(Activity.RESULT_OK, data)
                finish()
            } else {
                // Outside result mode, the city is stored directly and the caller still gets
                // RESULT_CANCELED.
                saveCity(fromCache, city)
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    /**
     * The loading dialog stays up until the reportResult observer in init handles the outcome.
     */
    override fun onFeedbackSubmit(admin: String, city: String, code: String) {
        val mgr = supportFragmentManager
        loadingDialog.show(mgr, null)
        viewModel.submitReport(admin, city, code)
    }

    /**
     * The layout is inflated, then each required view is looked up in a fixed order. The first one
     * missing throws a NullPointerException naming its resource id.
     */
    override fun createBinding(parent: ViewGroup?): ActivitySearchCityBinding {
        val root = layoutInflater.inflate(R.layout.activity_search_city, parent, false)
        val id_action_back = ViewBindings.findChildViewById<AppCompatImageView>(root, R.id.action_back)
        if (id_action_back != null) {
            val id_app_bar_layout = ViewBindings.findChildViewById<AppBarLayout>(root, R.id.app_bar_layout)
            if (id_app_bar_layout != null) {
                val id_input_city_key = ViewBindings.findChildViewById<EditText>(root, R.id.input_city_key)
                if (id_input_city_key != null) {
                    val id_iv_btn = ViewBindings.findChildViewById<AppCompatImageView>(root, R.id.iv_btn)
                    if (id_iv_btn != null) {
                        val id_ll_btn = ViewBindings.findChildViewById<LinearLayout>(root, R.id.ll_btn)
                        if (id_ll_btn != null) {
                            val id_rv_city_list = ViewBindings.findChildViewById<RecyclerView>(root, R.id.rv_city_list)
                            if (id_rv_city_list != null) {
                                val id_tv_empty_view = ViewBindings.findChildViewById<TextView>(root, R.id.tv_empty_view)
                                if (id_tv_empty_view != null) {
                                    return ActivitySearchCityBinding(root as ConstraintLayout, id_action_back, id_input_city_key, id_iv_btn, id_ll_btn, id_rv_city_list, id_tv_empty_view,
                                    )
                                } else {
                                    throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.tv_empty_view)),)
                                }
                            } else {
                                throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.rv_city_list)),)
                            }
                        } else {
                            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.ll_btn)),)
                        }
                    } else {
                        throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.iv_btn)),)
                    }
                } else {
                    throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.input_city_key)),)
                }
            } else {
                throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.app_bar_layout)),)
            }
        } else {
            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.action_back)),)
        }
    }

    override fun onResume() {
        super.onResume()
        // The keyword is typed in once, then cleared so later resumes do not retype it. setText
        // runs the TextWatcher, so a keyword of three or more characters starts a search.
        // newIntent passes "", which types nothing.
        keyword?.let {
            if (it.isNotEmpty()) {
                binding.inputCityKey.setText(it, TextView.BufferType.NORMAL)
            }
        }
        keyword = null
    }

    /**
     * Closes this screen whatever the launched guide returns.
     */
    private val cityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        finish()
    }
    private val locateLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        CityLocator().startPositionUpdates(this, true, DefaultCityCallback())
    }
    /**
     * Created on first use. A submitted report is passed to onFeedbackSubmit.
     */
    private val reportDialog by lazy {
        ReportDialog().apply {
            setOnClickSubmitReport { admin, city, code ->
                onFeedbackSubmit(admin, city, code)
            }
        }
    }
    private val loadingDialog by lazy {
        LoadingSuccessDialog()
    }

    /**
     * The input Int is the source code stored as INTENT_KEY_FROM, and result mode is always
     * switched on.
     */
    class ResultContract : ActivityResultContract<Int, City?>() {
        override fun createIntent(context: Context, input: Int): Intent {
            val intent = Intent(context, CitySearchActivity::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK on
            // Android.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(EX_KEY_RESULT_MODE, true)
            intent.putExtra(INTENT_KEY_FROM, input)
            return intent
        }

        /**
         * Returning null means the screen is always launched, with no shortcut result.
         */
        override fun getSynchronousResult(context: Context, input: Int): SynchronousResult<City?>? {
            return null
        }

        /**
         * The result code is ignored. A City comes back only when the JSON extra is present and
         * parses. Canceled paths such as the code-6 branch carry no extra and yield null.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): City? {
            if (intent != null) {
                val result = intent.getStringExtra(EX_KEY_RESULT_CITY)
                if (!result.isNullOrEmpty()) {
                    try {
                        return GsonProvider.gson().fromJson(result, City::class.java)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }

            return null
        }
    }
    companion object {
        const val INTENT_KEY_WORD = "INTENT_KEY_WORD"
        private const val INTENT_KEY_FROM = "INTENT_KEY_FROM"
        private const val EX_KEY_RESULT_CITY = "ex_key_result_city"
        const val EX_KEY_RESULT_MODE = "ex_key_result_mode"
        /**
         * relocate is computed before the new city is stored. When it is true, the location event
         * sent with code 0 is one the LocationEvent observer above treats as a success.
         */
        fun saveCity(fromCache: Boolean, city: City) {
            val relocate = CityLocator.isCityChanged(city.cityName, city.stateName)
            CityLocator.saveHistoryCity(city.cityNameAscii, city.stateNameAscii)
            // The location country is written only when the city's iso differs from the selected
            // country.
            if (LocationHelper.getSelectedCountry() != city.iso) {
                LocationHelper.setLocationCountry(city.iso)
            }
            CityLocator.saveCurrentCity(fromCache, city, true)
            if (relocate) {
                CityLocator.sendLocationEvent(0, "")
            }
        }

        /**
         * Codes 6 and 7 share one name. Any other code, including 0, gives null, which suppresses
         * analytics.
         */
        fun getSourceName(from: Int): String? {
            return when (from) {
                1 -> "Local"
                2 -> "Me"
                3 -> "Weather"
                4 -> "Map"
                5 -> "Post"
                6, 7 -> "ManageCities"
                else -> null
            }
        }

        @JvmStatic
        fun newIntent(activity: Activity, from: Int?): Intent {
            val intent = Intent(activity, CitySearchActivity::class.java)
            if (from != null) {
                intent.putExtra(INTENT_KEY_FROM, from)
            }
            intent.putExtra(INTENT_KEY_WORD, "")
            return intent
        }
    }
}
