/*
 * Shows the user's saved cities and GPS-located city and lets them pick one as their current
 * location. init logs the launch source and posts a modify-open event when needed. It then feeds
 * the view model's city list into the RecyclerView, starts locating and subscribes to two
 * event-bus events. Picking a city in an adapter calls back onCitySelected, which persists it
 * through CityLocator and closes the screen. A pending GPS city stored in MMKV is offered once in
 * a LocationChooseDialog and then deleted.
 */
package com.telrenia.android.localnews.ui.settings

import app.feed.CityAdapter
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import app.newslist.BaseBindingActivity
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.LocationChooseEvent
import com.telrenia.android.localnews.core.eventbus.LocationEvent
import com.telrenia.android.localnews.core.eventbus.LocationModifyOpenEvent
import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.ui.splash.NewGuideCountryActivity
import com.tencent.mmkv.MMKV
import app.ui.decoration.SectionDividerDecoration
import app.dialog.LocationChooseDialog
import json.GsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.ActivityLocationBinding
import location.CityLocator
import location.LocationHelper
import app.settings.LocationViewModel
import app.settings.LocationLongClickListener
import app.news.util.Analytics
import app.news.util.PushPrefStore
import app.news.util.dipToPx
import app.news.util.showToast

/**
 * 位置设置相关Activity，用来查看当前选中的城市或获取手机的当前GPS城市。
 **/
class LocationActivity : BaseBindingActivity<ActivityLocationBinding>(), CityAdapter.OnCitySelectListener {

    companion object LocationLauncher {
        /**
         * Opens CitySearchActivity with the given source code; a null activity makes this a no-op
         * because of the safe call.
         */
        fun start(activity: Activity?, from: Int?) {
            activity?.startActivity(
                CitySearchActivity.newIntent(
                    activity,
                    from
                )
            )
        }
    }

    private var locationDialog: LocationChooseDialog? = null

    var fromSource = 0

    private lateinit var itemDecoration: SectionDividerDecoration

    /**
     * Both adapters report taps back to this activity through OnCitySelectListener; they differ
     * only in the first constructor flag.
     */
    private val locationAdapter = CityAdapter(false, this, false)
    val cityAdapter = CityAdapter(true, this, false)

    /**
     * Country remembered in MMKV; a missing value, an empty value or any read exception all fall
     * back to "US".
     */
    private var selectedCountry: String = (try {
        MMKV.defaultMMKV().decodeString("key_select_country") ?: ""
    } catch (e: Exception) {
        e.toString()
        ""
    }).ifEmpty { "US" }

    private val viewModel by viewModels<LocationViewModel>()

    /**
     * Whenever the launched activity returns, whatever the result, locating is requested again.
     */
    private val locateLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.requestLocate(this)
    }

    /**
     * Closes this screen as soon as the country screen started by startSearch returns, regardless
     * of its result code.
     */
    val cityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            finish()
        }

    private fun startSearch() {
        val intent = Intent(this, NewGuideCountryActivity::class.java)
        cityLauncher.launch(intent)
    }

    /**
     * Same close-on-return behaviour for the guide screen opened when a null city is selected.
     */
    private val guideLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            finish()
        }

    override fun onFeedbackSubmit(admin: String, city: String, code: String) {
        // 此页面不处理
    }

    override fun init() {
        applyStatusBarColor(this, ContextCompat.getColor(this, R.color.c1))
        val from = intent.getIntExtra("INTENT_KEY_FROM", 0)
        fromSource = from
        // Source 6 and 7 both log as "ManageCities"; 0 or an unknown value logs nothing. For
        // example, from = 3 logs PositionChange_Show with From = Weather.
        val fromStr = when (from) {
            1 -> "Local"
            2 -> "Me"
            3 -> "Weather"
            4 -> "Map"
            5 -> "Post"
            6 -> "ManageCities"
            7 -> "ManageCities"
            else -> null
        }
        fromStr?.let {
            Analytics.logEvent("PositionChange_Show", "From", it)
        }
        if (from != 0) {
            // Skipped only when shouldRelocate and isOpenModifiedFromMy are both true. The flag
            // and the event both carry whether the source is 1. For example, from = 2 with
            // shouldRelocate false stores false and posts the event with false.
            if (!CityLocator.shouldRelocate() || !CityLocator.isOpenModifiedFromMy()) {
                CityLocator.setOpenModifiedFlag(from == 1)
                val event = LocationModifyOpenEvent(from == 1)
                val eventBus = ViewModelHolder.getViewModel() as EventBusViewModel?
                if (eventBus != null) {
                    val name = LocationModifyOpenEvent::class.java.name
                    eventBus.postEvent(false, name, event)
                }
            }
        }
        // Each emitted list launches a coroutine on lifecycleScope, because loadCities is a
        // suspend function; the observer stops with this activity's lifecycle.
        viewModel.locationResult.observe(this) { cities ->
            lifecycleScope.launch {
                loadCities(cities)
            }
        }
        viewModel.loadSavedCities()
        viewModel.requestLocate(this)
        val mainDispatcher = Dispatchers.Main
        // Delivered on Main.immediate from CREATED onward. The same dialog instance is reused for
        // every event.
        val chooseBus = ViewModelHolder.getViewModel() as EventBusViewModel?
        chooseBus?.observeEvent(
            this,
            LocationChooseEvent::class.java.name,
            Lifecycle.State.CREATED,
            mainDispatcher.immediate,
            false
        ) { event: LocationChooseEvent ->
            if (locationDialog == null) {
                locationDialog = LocationChooseDialog()
            }
            try {
                // Clearing the pending GPS city here stops the startup check further down from
                // offering it again on a later launch.
                MMKV.defaultMMKV().removeValueForKey("key_gps_location_city")
            } catch (e: Exception) {
                e.toString()
            }
            locationDialog!!.let { dialog ->
                dialog.setCities(event.city1, event.city2)
                dialog.setOnChooseListener { }
                dialog.show(supportFragmentManager, "location")
            }
        }
        val locationBus = ViewModelHolder.getViewModel() as EventBusViewModel?
        locationBus?.observeEvent(
            this,
            LocationEvent::class.java.name,
            Lifecycle.State.CREATED,
            mainDispatcher.immediate,
            false
        ) { event: LocationEvent ->
            val countryChanged: Boolean
            // Code 0 is handled as success: the stored location country is compared with
            // selectedCountry and saved cities reload only on a change. For example, "US" versus a
            // stored "CA" sets selectedCountry to "CA" and reloads. Any other code shows the
            // failure toast.
            if (event.code == 0) {
                PushPrefStore.getString("key_location_country")
                if (selectedCountry != PushPrefStore.getString("key_location_country")) {
                    countryChanged = true
                    selectedCountry = PushPrefStore.getString("key_location_country")
                } else {
                    countryChanged = false
                }
            } else {
                showToast(this@LocationActivity.getString(R.string.App_Location_Failed))
                countryChanged = false
            }
            // Row 0 is refreshed with the "location" payload on both success and failure.
            locationAdapter.notifyItemChanged(0, "location")
            if (countryChanged) {
                viewModel.loadSavedCities()
            }
        }
        val permission = Manifest.permission.ACCESS_COARSE_LOCATION
        val permissionState = ContextCompat.checkSelfPermission(
            applicationContext,
            permission
        )
        // When coarse location is not yet granted, the permission is requested and locating is
        // retried only after the user grants it.
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isSuccess ->
                if (isSuccess) {
                    viewModel.requestLocate(this)
                }
            }.launch(permission)
        }
        // Any exception while reading or parsing the stored JSON yields null, and only a non-null
        // City opens the dialog below.
        val adminLevel1: City? = try {
            var json = ""
            try {
                val saved = MMKV.defaultMMKV().decodeString("key_gps_location_city")
                if (saved != null) {
                    json = saved
                }
            } catch (e: Exception) {
                e.toString()
            }
            GsonProvider.getGson().fromJson(json, City::class.java)
        } catch (e: Exception) {
            e.toString()
            null
        }
        if (adminLevel1 != null) {
            val currentCity = CityLocator.getCurrentCity()
            // The key is removed before the dialog is shown, so this GPS city is offered only
            // once.
            try {
                MMKV.defaultMMKV().removeValueForKey("key_gps_location_city")
            } catch (e: Exception) {
                e.toString()
            }
            LocationChooseDialog().also {
                it.setCities(adminLevel1, currentCity)
                it.setOnChooseListener { }
                it.show(supportFragmentManager, null)
            }
        }
    }

    override fun onCitySelected(fromLocation: Boolean, city: City?) {
        // A null city sends the user to the country guide, and guideLauncher closes this screen
        // when the guide returns.
        if (city == null) {
            val guideIntent = Intent(this, NewGuideCountryActivity::class.java)
            guideLauncher.launch(guideIntent)
        } else {
            try {
                MMKV.defaultMMKV().removeValueForKey("key_gps_location_city")
            } catch (e: Exception) {
                e.toString()
            }
            // The change check runs before saveCurrentCity, and its result is passed into that
            // call.
            val cityData = CityLocator.isCityChanged(city.cityName, city.stateName)
            CityLocator.saveHistoryCity(city.cityNameAscii, city.stateNameAscii)

            // The location country is written only when the chosen city's iso differs from the
            // stored one.
            if (LocationHelper.getLocationCountry() != city.iso) {
                LocationHelper.setLocationCountry(city.iso)
            }
            CityLocator.saveCurrentCity(fromLocation, city, cityData)
            // Code 0 is the value that this screen's LocationEvent observer treats as success.
            CityLocator.sendLocationEvent(0, "")
            finish()
        }
    }

    /**
     * 城市加载
     */
    private suspend fun loadCities(cities: ArrayList<City>) {
        // Visibility is set from the list first; the list itself is then handed to
        // locationLoadCitiesCoroutine.
        adapterCityList(cities)
        locationLoadCitiesCoroutine(this, cities)
    }

    /**
     * 根据城市数量显示或隐藏列表
     */
    private fun adapterCityList(cities: List<City>) {
        // An empty list gives show = false and hide = true, so rvCityList becomes gone.
        val show = cities.isNotEmpty()
        val hide = show.not()
        binding.rvCityList.isGone = hide
    }

    override fun createBinding(parent: ViewGroup?): ActivityLocationBinding {
        // Inflated without attaching to the parent; attaching is left to BaseBindingActivity.
        return ActivityLocationBinding.inflate(layoutInflater, parent, false)
    }

    override fun setupViews() {
        binding.actionClose.setOnClickListener {
            finish()
        }
        binding.actionClose.setOnLongClickListener(LocationLongClickListener(this))

        // After every page update, the list is shown only while cityAdapter holds at least one
        // item; an empty result hides it.
        cityAdapter.addOnPagesUpdatedListener {
            val hasCities = cityAdapter.itemCount > 0
            binding.rvCityList.isGone = !hasCities
        }

        val dividerDecoration = SectionDividerDecoration(
            this,
            DividerItemDecoration.VERTICAL,
            ContextCompat.getColor(this, R.color.c3)
        ).also {
            it.startInset = 20.0f.dipToPx().toInt()
        }
        itemDecoration = dividerDecoration
        binding.rvCityList.let { list ->
            list.itemAnimator = null
            list.adapter = locationAdapter
            list.addItemDecoration(itemDecoration)
        }

        binding.moreCityBtn.setOnClickListener {
            startSearch()
        }
        val secondDecoration = SectionDividerDecoration(
            this,
            DividerItemDecoration.VERTICAL,
            ContextCompat.getColor(this, R.color.c3)
        ).also {
            it.startInset = 20.0f.dipToPx().toInt()
        }
        // The first decoration is removed before the second is added, so only one divider
        // decoration stays attached. itemDecoration always points at the attached one. After this
        // step the list shows cityAdapter instead of locationAdapter.
        binding.rvCityList.removeItemDecoration(itemDecoration)
        itemDecoration = secondDecoration
        binding.rvCityList.let { list ->
            list.itemAnimator = null
            list.adapter = cityAdapter
            list.addItemDecoration(itemDecoration)
        }
    }

    override fun hasToolbar(): Boolean = false
}
