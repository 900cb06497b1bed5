/*
 * Shows a crime report for one city or region: a total count, two summary sentences comparing it
 * with an earlier count, and a grid of per-category counts. The launcher passes the city as JSON
 * plus report type, scope and coordinates; init restores them and the cached crime-type config,
 * then setupViews wires the pickers and calls loadData. loadData sends one request, switches the
 * views to loading, and on success fills the text and the adapter, while bindView turns each
 * category row into a name, count and trend icon. The two pickers' handlers and the network
 * observer change the shared fields city, reportType and forCity, which the next loadData call
 * reads.
 */
package com.telrenia.android.localnews.ui.maps

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.NetworkChangeEvent
import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.network.req.CrimeTypeConfig
import com.telrenia.android.localnews.network.rsp.FollowCityListItem
import com.telrenia.android.localnews.network.rsp.SafetyCityReport
import com.tencent.mmkv.MMKV
import app.newslist.BaseBindingActivity
import app.feed.ui.NewsSafetyClickListener
import app.talmeren.popup.TalmeRenLookup
import app.talmeren.popup.FirstArrowDismissListener
import app.talmeren.popup.SecondArrowDismissListener
import app.talmeren.popup.ShowCityCardAction
import api.UserApiHolder
import app.news.util.Analytics
import app.news.util.NewsCoroutines
import app.news.util.dipToPx
import app.news.util.setDebouncedClickListener
import app.news.util.showToastRes
import eventbus.EventBusCore
import app.bus.ViewModelHolder
import app.ui.common.GridSpacingDecoration
import app.ui.common.NoNetworkView
import app.dialog.ListPopup
import com.telrenia.android.dailynews.databinding.SafetyReportBinding
import com.telrenia.android.dailynews.databinding.ItemSafetyReportBinding
import location.CityLocator
import city.CityRepository
import ui.pop.SafeMapSwitchCityTipPop
import json.GsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SafetyReportActivity : BaseBindingActivity<SafetyReportBinding>() {

    private val TAG = "SafetyReportActivity"

    /**
     * Holds the running request so loadData can refuse to start a second one while it is active.
     */
    private var loadJob: Job? = null
    /**
     * Starts as the located city; init replaces it when the intent carries a parsable city.
     */
    var city: City = CityLocator.getCurrentCity()
    /**
     * The three intent values are read lazily, on first use; lat and lon fall back to 0.0 when the
     * extra is absent.
     */
    private val fromEvent by lazy { intent?.getStringExtra(KEY_FROM_EVENT) ?: "" }
    private val lat by lazy { intent?.getDoubleExtra(KEY_LAT, 0.0) ?: 0.0 }
    private val lon by lazy { intent?.getDoubleExtra(KEY_LON, 0.0) ?: 0.0 }
    /**
     * A value of 1 means the report covers the city; in loadData any other value uses the state
     * name in the sentences, and init hides the city card for any other value.
     */
    var forCity = 1
    /**
     * Picks the sentence templates in loadData: 1 uses the Detail3/Detail4 pair without a day
     * label, 2 uses Detail1/Detail2 with Day1, and anything else uses Detail1/Detail2 with Day2.
     * It is also the key into the day options for the day label.
     */
    var reportType = 1

    private var loadJobUnused: Unit = Unit

    private val reportAdapter by lazy { ReportAdapter() }

    /**
     * Built on first access, which attaches it to the content frame, so the first visibility
     * change also inserts it into the layout.
     */
    private val loadingView by lazy {
        NoNetworkView(this).apply {
            attachTo(binding.flContent)
            setRetryListener(NewsSafetyClickListener(this, this@SafetyReportActivity, 1))
        }
    }

    /**
     * Makes the switch-city tip appear at most once per activity instance, even across reloads.
     */
    var stateShown = false

    /** Set when the no-network view sent the reader to the wireless settings. */
    var openedWirelessSettings = false

    private var crimeTypeConfig: CrimeTypeConfig? = null

    /**
     * Kept so the next loadData can dismiss a tip that is still showing.
     */
    private var popup: SafeMapSwitchCityTipPop? = null

    /**
     * Maps a top category to its display name from the cached config; filled once in init and read
     * by bindView.
     */
    private val topCategoryNames = linkedMapOf<String, String>()

    /**
     * Builds the request from the current city, coordinates, reportType and forCity, so callers
     * change those fields first. A call made while loadJob is active, such as a pull-to-refresh
     * during a load, does nothing.
     */
    fun loadData() {
        if (loadJob?.isActive != true) {
            loadJob = lifecycleScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
                val flow = UserApiHolder.flowResp {
                    fetchCityReportRx(hashMapOf<String, Any>().apply {
                        put("city_id", city.serviceCityId)
                        put("lat", lat)
                        put("lon", lon)
                        put("country", city.iso)
                        put("admin_name", city.stateNameAscii)
                        put("city_name", city.cityNameAscii)
                        put("report_type", reportType)
                        put("for_city", forCity)
                    })
                }
                // View changes must happen on the main thread while the request is built on IO;
                // the pickers are disabled so city or day cannot change mid-request.
                withContext(Dispatchers.Main) {
                    popup?.dismiss()
                    binding.llCity.isEnabled = false
                    binding.llDay.isEnabled = false
                    binding.swipe.isRefreshing = true
                    loadingView.visibility = View.GONE
                    binding.svContent.visibility = View.VISIBLE
                }
                UserApiHolder.sendFlow(
                    flow,
                    onFailure = {
                        lifecycleScope.launch(Dispatchers.Main) {
                            binding.swipe.isRefreshing = false
                            loadingView.visibility = View.VISIBLE
                            binding.svContent.visibility = View.GONE
                        }
                    },
                    onSuccess = {
                        withContext(Dispatchers.Main) {
                            binding.llCity.isEnabled = true
                            binding.llDay.isEnabled = true
                            binding.swipe.isRefreshing = false
                            loadingView.visibility = View.GONE
                            binding.svContent.visibility = View.VISIBLE
                            // count1 is the current total and count2 the earlier one that the
                            // percentage compares against.
                            binding.tvTotal.text = "${getString(R.string.App_Map_Report_Sum)}: ${it.count1}"
                            // The change is a whole percent of count2, truncated by integer
                            // division. With count1 = 15 and count2 = 10 it is 5 * 100 / 10 = 50
                            // with the increase label; 5 against 10 gives 50 with the decrease
                            // label; 1 against 3 gives 66. With count2 = 0 there is nothing to
                            // divide by, so 0 and 0 gives 0% and any positive count1 is shown as a
                            // 100% increase.
                            val changePercent = if (it.count2 > 0) {
                                if (it.count1 >= it.count2) {
                                    (it.count1 - it.count2) * 100 / it.count2 to getString(R.string.App_Map_Report_increase)
                                } else {
                                    (it.count2 - it.count1) * 100 / it.count2 to getString(R.string.App_Map_Report_decrease)
                                }
                            } else if (it.count1 == 0) {
                                0 to getString(R.string.App_Map_Report_increase)
                            } else {
                                100 to getString(R.string.App_Map_Report_increase)
                            }
                            val place = if (forCity == 1) {
                                city.displayCityName
                            } else {
                                city.stateName
                            }
                            when (reportType) {
                                1 -> {
                                    // Counts are padded with spaces both in the sentence and in
                                    // the highlight keyword. The search then matches the
                                    // standalone number, not the same digits inside a longer
                                    // number such as 5 within 15.
                                    val detail1 = getString(
                                        R.string.App_Map_Report_Detail3,
                                        place,
                                        " ${it.count1} "
                                    )
                                    val detail2 = getString(
                                        R.string.App_Map_Report_Detail4,
                                        " ${it.count2} ",
                                        changePercent.second,
                                        "${changePercent.first}%"
                                    )
                                    binding.tvDetail1.text = highlightKeywords(
                                        detail1,
                                        " ${it.count1} "
                                    )
                                    binding.tvDetail2.text = highlightKeywords(
                                        detail2,
                                        " ${it.count2} ", "${changePercent.first}%"
                                    )
                                }
                                2 -> {
                                    val detail1 = getString(
                                        R.string.App_Map_Report_Detail1,
                                        getString(R.string.App_Map_Day1),
                                        place,
                                        " ${it.count1} "
                                    )
                                    val detail2 = getString(
                                        R.string.App_Map_Report_Detail2,
                                        getString(R.string.App_Map_Day1),
                                        " ${it.count2} ",
                                        changePercent.second,
                                        "${changePercent.first}%"
                                    )
                                    binding.tvDetail1.text = highlightKeywords(
                                        detail1,
                                        " ${it.count1} "
                                    )
                                    binding.tvDetail2.text = highlightKeywords(
                                        detail2,
                                        " ${it.count2} ", "${changePercent.first}%"
                                    )
                                }
                                else -> {
                                    val detail1 = getString(
                                        R.string.App_Map_Report_Detail1,
                                        getString(R.string.App_Map_Day2),
                                        place,
                                        " ${it.count1} "
                                    )
                                    val detail2 = getString(
                                        R.string.App_Map_Report_Detail2,
                                        getString(R.string.App_Map_Day2),
                                        " ${it.count2} ",
                                        changePercent.second,
                                        "${changePercent.first}%"
                                    )
                                    binding.tvDetail1.text = highlightKeywords(
                                        detail1,
                                        " ${it.count1} "
                                    )
                                    binding.tvDetail2.text = highlightKeywords(
                                        detail2,
                                        " ${it.count2} ", "${changePercent.first}%"
                                    )
                                }
                            }
                            // An empty category list is replaced by zero-count rows, so the grid
                            // still shows every category. They come from the cached config when
                            // present, else from the built-in names without the "all" entry.
                            if (it.list.isEmpty()) {
                                val list = arrayListOf<SafetyCityReport>()
                                val config = crimeTypeConfig
                                if (config == null) {
                                    TalmeRenLookup.crimeTypeNames.forEach { entry ->
                                        if (entry.key != "all") {
                                            list.add(SafetyCityReport(entry.key, 0, 0))
                                        }
                                    }
                                } else {
                                    config.list?.forEach { entry ->
                                        list.add(SafetyCityReport(entry.topCategory, 0, 0))
                                    }
                                }
                                reportAdapter.setData(list)
                            } else {
                                reportAdapter.setData(it.list)
                            }
                            // The tip to switch city only appears when both periods are empty and
                            // forCity is not 2.
                            if (it.count1 == 0 && it.count2 == 0 && !stateShown && forCity != 2) {
                                stateShown = true
                                popup = SafeMapSwitchCityTipPop.show(
                                    this@SafetyReportActivity,
                                    binding.root,
                                    city,
                                    ShowCityCardAction(this@SafetyReportActivity)
                                )
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * Runs before setupViews, so city, reportType, forCity and the config are set before the first
     * loadData.
     */
    override fun init() {
        setToolbarTitle(getString(R.string.App_Map_Report_Title))
        Analytics.trackWithParam("TalmeRen_CrimeReport_Show", "From", fromEvent)
        mToolbarBinding.actionRightMainMenu.visibility = View.GONE
        try {
            // The city arrives as JSON from start; if it is missing or fails to parse, the located
            // city is kept.
            GsonProvider.gson().fromJson(intent?.getStringExtra(KEY_CITY), City::class.java)?.let {
                city = it
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        reportType = intent?.getIntExtra(KEY_REPORT_TYPE, 1) ?: 1
        forCity = intent?.getIntExtra(KEY_FOR_CITY, 1) ?: 1
        binding.cardCity.visibility = if (forCity == 1) View.VISIBLE else View.GONE
        binding.tvCity.text = city.displayCityName
        // dayOptions maps a report type to a string resource; an unknown type falls back to 0.
        binding.tvDay.text = getString(TalmeRenLookup.dayOptions[reportType] ?: 0)
        binding.swipe.let {
            it.setColorSchemeColors(ContextCompat.getColor(this, R.color.c5))
            // The spinner shows right away because setupViews starts the first load.
            it.isRefreshing = true
            it.setOnRefreshListener {
                loadData()
            }
        }
        binding.rvList.adapter = reportAdapter
        // Three columns with 8dp spacing between cells.
        binding.rvList.addItemDecoration(GridSpacingDecoration(3, 8.dipToPx().toInt()))
        // The config is read from MMKV storage under a fixed key. A missing entry becomes an empty
        // string, for which Gson returns null, so crimeTypeConfig stays null and the built-in
        // category names are used.
        crimeTypeConfig = try {
            val json = try {
                MMKV.defaultMMKV().decodeString("KEY_CRIME_TYPE_CONFIG") ?: ""
            } catch (e: Exception) {
                e.toString()
                ""
            }
            GsonProvider.gson().fromJson(json, CrimeTypeConfig::class.java)
        } catch (e: Exception) {
            e.toString()
            null
        }
        // Fills the name lookup used by bindView when a config exists.
        crimeTypeConfig?.list?.forEach {
            topCategoryNames[it.topCategory] = it.name
        }
    }

    override fun createBinding(root: ViewGroup?): SafetyReportBinding =
        SafetyReportBinding.inflate(layoutInflater, root, false)

    override fun setupViews() {
        // The event bus comes from a shared holder and may be null, in which case network changes
        // are not observed.
        val eventBus = ViewModelHolder.getViewModel() as EventBusCore?
        eventBus?.observeEvent(
            this,
            NetworkChangeEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { event: NetworkChangeEvent ->
            if (initialized) {
                // Clearing the flag before checking availability means only the first network
                // event after it is set can cause a reload. Later events do nothing until
                // something sets initialized again.
                initialized = false
                if (event.isAvailable) {
                    loadData()
                }
            }
        }
        // Builds the city choices fresh on each click. Entries matching SameCityFilter are
        // dropped, the located city goes first, and then ReportCityFilter removes more entries
        // before the names are shown.
        binding.llCity.setDebouncedClickListener { view ->
            Analytics.track("TalmeRen_CrimeReport_City_Click")
            // The arrow points up while the list is open; the dismiss listener set below receives
            // the binding for when the list closes.
            binding.ivCityArrow.setImageResource(R.drawable.icon_line_arrow_upper_small)
            val serverFollows = CityRepository.instance.followedCities()
            serverFollows.removeIf { SameCityFilter.invoke(it) }
            val locationCity = CityLocator.getCurrentCity()
            serverFollows.add(0, FollowCityListItem().apply {
                id = locationCity.serviceCityId
                name = locationCity.displayCityName
            })
            val reportCityFilter = ReportCityFilter(this@SafetyReportActivity)
            serverFollows.removeIf { reportCityFilter.invoke(it) }
            ListPopup(
                this@SafetyReportActivity,
                serverFollows.map { it.showName },
                CitySelectedHandler(serverFollows, this@SafetyReportActivity, binding)
            ).apply {
                setOnDismissListener(FirstArrowDismissListener(binding))
                showAnchored(view)
            }
        }
        binding.llDay.setDebouncedClickListener { view ->
            binding.ivDayArrow.setImageResource(R.drawable.icon_line_arrow_upper_small)
            // Options are the day labels in dayOptions iteration order; CrimeTimeSelectedHandler
            // gets the activity and binding to act on the choice.
            ListPopup(
                this@SafetyReportActivity,
                TalmeRenLookup.dayOptions.map {
                    getString(it.value)
                },
                CrimeTimeSelectedHandler(this@SafetyReportActivity, binding)
            ).apply {
                setOnDismissListener(SecondArrowDismissListener(binding))
                showAnchored(view)
            }
        }
        // Starts the first load once the listeners are in place.
        loadData()
    }

    /**
     * Declared inside the activity so it can read crimeTypeConfig, topCategoryNames and getString.
     * Inside binding.run, binding is the holder's item binding.
     */
    private fun ReportViewHolder.bindView(report: SafetyCityReport) {
        this.report = report
        binding.run {
            tvCount.text = report.count.toString()
            // Without a config the name comes from the built-in resource table, where 0 means no
            // resource and the raw category key is shown. With a config the name comes only from
            // topCategoryNames, so a category missing there gets a null text.
            if (crimeTypeConfig == null) {
                TalmeRenLookup.crimeTypeNames[report.topCategory]?.takeIf { it != 0 }?.let {
                    tvName.text = getString(it)
                } ?: run {
                    tvName.text = report.topCategory
                }
            } else {
                tvName.text = topCategoryNames[report.topCategory]
            }
            // changeFlag -1 shows the decline icon, 1 the rise icon, and any other value the
            // no-change icon.
            when (report.changeFlag) {
                -1 -> {
                    iv.setImageResource(R.drawable.decline)
                }
                1 -> {
                    iv.setImageResource(R.drawable.rise)
                }
                else -> {
                    iv.setImageResource(R.drawable.no_change)
                }
            }
        }
    }

    // Makes each keyword found in the text bold and 22sp.
    private fun highlightKeywords(text: String, vararg keywords: String): SpannableStringBuilder {
        // Each keyword is styled only at its first occurrence and is skipped when absent. With
        // true as the second argument, AbsoluteSizeSpan treats 22 as density-independent pixels.
        val spannable = SpannableStringBuilder(text)
        for (keyword in keywords) {
            val startIndex = spannable.indexOf(keyword)
            if (startIndex != -1) {
                val endIndex = startIndex + keyword.length
                spannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    AbsoluteSizeSpan(22, true),
                    startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return spannable
    }

    /**
     * Inner so its holders can use the activity's layoutInflater and bindView.
     */
    inner class ReportAdapter : RecyclerView.Adapter<ReportViewHolder>() {

        val items = arrayListOf<SafetyCityReport>()

        /**
         * Copies the given list into items, so later changes to the caller's list do not reach the
         * adapter. The full refresh redraws every cell.
         */
        fun setData(data: List<SafetyCityReport>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportViewHolder {
            return ReportViewHolder(ItemSafetyReportBinding.inflate(layoutInflater, parent, false))
        }

        override fun onBindViewHolder(holder: ReportViewHolder, position: Int) {
            holder.bindView(items[position])
        }

        override fun getItemCount(): Int {
            return items.size
        }

    }

    inner class ReportViewHolder(val binding: ItemSafetyReportBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set by bindView; the click listener reads it, so a click before the first bind does
         * nothing.
         */
        var report: SafetyCityReport? = null

        init {
            // A category with zero reports only shows a toast. Otherwise the news list opens with
            // the title "name count", passing 2, the report type, the category and the current
            // city fields. That name comes only from the built-in table, never from the cached
            // config.
            binding.root.setDebouncedClickListener {
                report?.run {
                    if (count == 0) {
                        showToastRes(R.string.App_Map_ReportToast)
                        return@setDebouncedClickListener
                    }
                    val name = TalmeRenLookup.crimeTypeNames[topCategory]?.takeIf { it != 0 }?.let {
                        getString(it)
                    } ?: run {
                        topCategory
                    }
                    EventNewsListActivity.launch(
                        this@SafetyReportActivity,
                        "$name $count",
                        2, reportType, topCategory, "", 0.0, 0.0,
                        city.iso, city.stateNameAscii, city.cityNameAscii, city.serviceCityId, forCity
                    )
                }
            }
        }

    }

    companion object {

        /**
         * Intent extra keys that start writes and init and the lazy fields read.
         */
        private const val KEY_CITY = "KEY_CITY"
        private const val KEY_REPORT_TYPE = "KEY_REPORT_TYPE"
        private const val KEY_FOR_CITY = "KEY_FOR_CITY"
        private const val KEY_LAT = "KEY_LAT"
        private const val KEY_LON = "KEY_LON"
        private const val KEY_FROM_EVENT = "KEY_FROM_EVENT"

        /**
         * The city goes in as JSON and reportType and forCity as ints, so init can rebuild them.
         */
        fun start(
            context: Context,
            city: City,
            lat: Double?,
            lon: Double?,
            reportType: Int,
            forCity: Int,
            fromEvent: String
        ) {
            val intent = Intent(context, SafetyReportActivity::class.java)
            // A context that is not an Activity cannot start one without FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(KEY_CITY, GsonProvider.gson().toJson(city))
            intent.putExtra(KEY_LAT, lat)
            intent.putExtra(KEY_LON, lon)
            intent.putExtra(KEY_REPORT_TYPE, reportType)
            intent.putExtra(KEY_FOR_CITY, forCity)
            intent.putExtra(KEY_FROM_EVENT, fromEvent)
            context.startActivity(intent)
        }
    }

}
