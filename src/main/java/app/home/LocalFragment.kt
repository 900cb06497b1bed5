/*
 * Runs a home screen whose pager shows the local news page at position 0 and one page per followed
 * city after it, under a toolbar for city name, search, listen-news and VIP entry. initListeners
 * subscribes to bus events and calls loadWeather, which starts the view model's followed-city
 * request. Each followCityLiveData emission calls updateTabs to rebuild the adapter's page and id
 * lists, rebinds the tab mediator and page callback, and runs any pendingAction. The followed-city
 * list and selected tab live in the companion object, so every instance shares them. Show and
 * leave calls from the host time each stay and start or stop tracking on the selected page.
 */
package app.home

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import com.google.android.material.tabs.TabLayoutMediator
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.FollowCityEvent
import com.telrenia.android.localnews.core.eventbus.ListenNewsPlayStatusEvent
import com.telrenia.android.localnews.core.eventbus.LocationChooseEvent
import com.telrenia.android.localnews.core.eventbus.LocationEvent
import com.telrenia.android.localnews.core.eventbus.ManageCityTabSwitchEvent
import com.telrenia.android.localnews.core.eventbus.RefreshHomeEvent
import com.telrenia.android.localnews.core.eventbus.RefreshPowerEvent
import com.telrenia.android.localnews.core.eventbus.RefreshUserEvent
import com.telrenia.android.localnews.core.eventbus.RefreshWeatherUnitEvent
import com.telrenia.android.localnews.network.event.CoreBusinessEvent
import com.telrenia.android.localnews.network.rsp.FollowCityListItem
import com.telrenia.android.localnews.service.AudioService
import com.telrenia.android.localnews.ui.home.news.ListenNewsActivity
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity
import com.telrenia.android.localnews.ui.news.search.SearchActivity
import com.telrenia.android.localnews.ui.settings.LocalFollowCitySettingsActivity
import com.telrenia.android.localnews.ui.settings.LocationActivity
import com.telrenia.android.localnews.ui.vip.ProductionActivity
import com.tencent.mmkv.MMKV
import app.news.util.dipToPx
import app.news.util.isRefreshIndicatorVisible
import app.news.util.setDebouncedClickListener
import com.telrenia.android.dailynews.databinding.FragmentMainLocalBinding
import ui.home.local.NorLocalFragment
import ui.home.news.LocalNewsFragment
import app.ui.base.BaseViewBindingFragment
import app.dialog.AdBlockDialog
import app.news.util.PushPrefStore
import app.news.util.DateUtils
import app.news.util.Analytics
import api.UserSession
import location.CityLocator
import app.news.util.DeviceUtils
import util.initPager
import eventbus.EventBusUtil as EventBusUtils
import city.CityRepository
import kotlinx.coroutines.launch

class LocalFragment : BaseViewBindingFragment<FragmentMainLocalBinding>() {
    /**
     * Number of tabs before the first city tab: tab n (n ≥ 1) shows followedCities[n - tabOffset],
     * so tab 3 shows the city at index 2.
     */
    val tabOffset = 1
    val viewModel = NewsViewModel()
    /**
     * First access must happen while the fragment has a view, since viewLifecycleOwner throws
     * otherwise; the adapter is then kept for the life of this fragment instance.
     */
    val pagerAdapter by lazy {
        HomePagerAdapter(
            childFragmentManager, viewLifecycleOwner.lifecycle
        )
    }
    /**
     * Source label sent with the delayed Home_Local_Show event; reset to "Other" after each send,
     * so a label is used for one report only.
     */
    var currentFrom = "Other"
    val MSG_SHOW_LOCAL = 1
    private var tabMediator: TabLayoutMediator? = null
    private var pageChangeListener: PageChangeListener? = null
    /**
     * Bound to the main looper, so the report and the reset of currentFrom run on the UI thread
     * after the delay set in scheduleTabReset.
     */
    val delayHandler = object : Handler(Looper.getMainLooper()) {
        @Suppress("DEPRECATION")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_SHOW_LOCAL) {
                Analytics.logEvent("Home_Local_Show")
                CoreBusinessEvent.onEvent("Home_Local_Show", currentFrom)
                currentFrom = "Other"
            }
        }
    }

    override fun createBinding(): FragmentMainLocalBinding {
        return FragmentMainLocalBinding.inflate(layoutInflater)
    }

    override fun initViews() {
        binding?.toolbar?.ivStartTip?.visibility = View.VISIBLE
        updateCityName()
    }

    override fun initListeners() {
        EventBusUtils.subscribe<ListenNewsPlayStatusEvent>(this) {
            refreshListenNews()
        }

        binding?.apply {
            llWeather.setDebouncedClickListener {
                // 判断当前选中的是否是本地天气新闻，若不是就去关注的城市天气
                val position = binding?.pager?.let {
                    binding?.pager?.currentItem
                }?: 0
                // Position 2, for example, opens the weather of followedCities[1], the same
                // tabOffset mapping the pager uses.
                if (position > 0){
                    // 跳转关注的城市天气
                    val item = followedCities[position - 1]
                    WeatherDetailActivity.launch(
                        requireActivity(),
                        item.id,
                        item.showName,
                        "Local"
                    )
                } else {
                    // 跳转正在定位城市天气
                    val city = CityLocator.getCurrentCity()
                    WeatherDetailActivity.launch(requireActivity(), city, "Local")
                }
            }

            binding?.toolbar?.clStart?.setDebouncedClickListener {
                LocationActivity.start(requireActivity(), 1)
            }
            toolbar.llSearch.setDebouncedClickListener {
                SearchActivity.start(activity, 1, null)
            }
            actionAdd.setDebouncedClickListener {
                activity?.run {
                    LocalFollowCitySettingsActivity.startForResult(requireContext(), null)
                }
            }
            toolbar.llListenNews.setDebouncedClickListener {
                Analytics.logEventWithParam("ListenTopNews_Click", "From", "Local")
                ListenNewsActivity.start(
                    activity,
                    "Local_Icon",
                    false
                )
            }
        }

        EventBusUtils.subscribe<ListenNewsPlayStatusEvent>(this) {
            refreshListenNews()
        }

        EventBusUtils.subscribe<RefreshHomeEvent>(this) {
            refreshCurrent()
        }

        EventBusUtils.subscribe<RefreshWeatherUnitEvent>(this) {
            loadWeather()
        }

        EventBusUtils.subscribe<FollowCityEvent>(this) {
            // Launched in the view's lifecycle scope, so the refresh job is cancelled when the
            // view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch { FollowCityRefreshJob(this@LocalFragment).execute() }
        }

        EventBusUtils.subscribe<LocationEvent>(this) {
            // Any other code leaves everything as it is; a failure to remove the MMKV key is
            // swallowed so the category reset, city name and list reload still run.
            if (it.code == 0) {
                viewModel.cachedNews.clear()
                try {
                    MMKV.defaultMMKV()?.removeValueForKey("key_local_service")
                } catch (e: Exception) {
                    e.toString()
                }
                PushPrefStore.putArray("key_consume_category", emptyList<Any>())
                updateCityName()
                loadWeather()
            }
        }

        EventBusUtils.subscribe<RefreshUserEvent>(this) {
            updateCityName()
            loadWeather()
        }
        EventBusUtils.subscribe<LocationChooseEvent>(this) {
            LocationChooseHandler.handle(it)
        }

        EventBusUtils.subscribe<ManageCityTabSwitchEvent>(this) {
            // A city at index 2 gives tab 3; a city that is not followed sends the pager to tab 0
            // and leaves selectedTabIndex at its old value.
            val cityIndex = followedCities.indexOfFirst { cityBean ->
                cityBean.id == it.cityId
            }
            var tabIndex = 0
            if (cityIndex >= 0) {
                tabIndex = cityIndex + tabOffset
                selectedTabIndex = tabIndex
            }
            requireActivity().apply {
                // requireActivity throws if the fragment is detached; the pager is only moved
                // while the host is not finishing.
                if (!isFinishing) {
                    binding?.pager?.setCurrentItem(tabIndex, false)
                }
            }
        }

        EventBusUtils.subscribeSticky<RefreshPowerEvent>(this) {
            // This is the fragment's own scope, not the view's, so the init keeps running across
            // view recreation until the fragment is destroyed.
            lifecycleScope.launch { mainLocalInit(this@LocalFragment) }
        }

        // Observed with the fragment as owner, so the rebuild runs on each emission while the
        // fragment is started; the adapter is set before updateTabs fills its lists and notifies
        // it.
        viewModel.followCityLiveData.observe(this) {
            binding?.run {
                pager.run {
                    initPager()
                }
                pager.adapter = pagerAdapter
                updateTabs()
                // The old mediator is detached first so only one drives the tab layout; tab 0 gets
                // the local-news label and tab n the showName of followedCities[n - 1].
                tabMediator?.detach()
                tabMediator = TabLayoutMediator(tabLayout, pager) { tab, position ->
                    tab.text = if (position == 0) {
                        pager.context.getString(R.string.home_tab_local_news)
                    } else {
                        followedCities[position - tabOffset].showName
                    }
                }.also { it.attach() }
                // The selection is applied now and again through post, so it is repeated on a
                // later main-thread turn after the changes queued above.
                pager.setCurrentItem(selectedTabIndex, false)
                pager.offscreenPageLimit = 1
                pager.post { pager.setCurrentItem(selectedTabIndex, false) }
            }
            binding?.pager?.offscreenPageLimit = 1
            binding?.pager?.let { pager ->
                pageChangeListener?.let { pager.unregisterOnPageChangeCallback(it) }
                pageChangeListener = PageChangeListener(this@LocalFragment).also { pager.registerOnPageChangeCallback(it) }
            }
            // Clearing loadPending here is what lets the next loadWeather call start a request;
            // pendingAction runs once and is dropped.
            loadPending = false
            pendingAction?.run()
            pendingAction = null
        }

        // Initial list request; the observer above builds the pager when followCityLiveData emits.
        loadWeather()

        binding?.toolbar?.cardVip?.setDebouncedClickListener {
            val hostActivity = activity
            // Ignored when the host is missing, finishing or destroyed, so no screen or dialog is
            // started on a dead activity.
            if (hostActivity == null || hostActivity.isFinishing || hostActivity.isDestroyed) return@setDebouncedClickListener
            Analytics.logEventWithParam("NoAD_Icon_Click", "From", "Local")
            if (UserSession.isVip()) {
                ProductionActivity.start(hostActivity, "Local_VIPIcon")
            } else {
                AdBlockDialog.showDialog(hostActivity.supportFragmentManager, "Local_VIPIcon")
            }
        }
    }

    /**
     * True only when the current page's tracker (news tab) or listener (city tab) exists and is
     * not paused; a null binding, a missing page or any exception gives false.
     */
    fun canChildScrollUp(): Boolean {
        return try {
            binding?.run {
                if (pager.currentItem == 0) {
                    val fragment = getNewsFragment() ?: return false
                    val tracker = fragment.exposureTracker ?: return false
                    return !tracker.isPaused
                }
                val fragment = getCityFragment(pager.currentItem) ?: return false
                val listener = fragment.exposureListener ?: return false
                return !listener.isPaused
            }
            false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private var userVisible = false

    var lastResumeTime = 0L
    /**
     * Logs the time from lastResumeTime to now for the Local screen and flushes the news page's
     * title show counts; onResume and setUserVisible reset that start time.
     */
    fun reportStayTime() {
        Analytics.logStayTime(lastResumeTime, System.currentTimeMillis(), "Local")
        getNewsFragment()?.exposureTracker?.reportTitleShowTimes("Local")
    }

    fun onPageHidden() {
        reportStayTime()
        // Page-level tracking is only stopped if the screen was marked visible, so a second hide
        // without a show in between only logs the stay time.
        if (userVisible) {
            if (selectedTabIndex == 0) {
                getNewsFragment()?.stopExposure()
            } else {
                getCityFragment(selectedTabIndex)?.reportStayTime()
            }
        }
        userVisible = false
    }

    fun setUserVisible(visible: Boolean) {
        // Restarts the stay clock even when visible is false; on true, tab 0 starts exposure and a
        // city tab starts its timer, chosen by selectedTabIndex.
        lastResumeTime = System.currentTimeMillis()
        userVisible = visible
        if (visible) {
            if (selectedTabIndex == 0) {
                getNewsFragment()?.startExposure()
            } else {
                getCityFragment(selectedTabIndex)?.startTimer()
            }
        }
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    fun getNewsFragment(): LocalNewsFragment? {
        // First attached LocalNewsFragment, or null when none is attached.
        return childFragmentManager.fragments.filterIsInstance<LocalNewsFragment>()
            .takeIf { it.isNotEmpty() }?.get(0)
    }

    /**
     * A tabIndex below tabOffset returns null. The page is found among the attached
     * NorLocalFragments by the city id of followedCities for that tab, and the call returns null
     * when that page is not attached.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    fun getCityFragment(tabIndex: Int): NorLocalFragment? {
        val cityId = followedCities.getOrNull(tabIndex - tabOffset)?.id ?: return null
        return childFragmentManager.fragments.filterIsInstance<NorLocalFragment>()
            .firstOrNull { it.cityId == cityId }
    }

    override fun onPause() {
        super.onPause()
        // Stay time is only logged on pause while the screen is marked visible; onResume then
        // restarts the clock.
        if (userVisible) {
            reportStayTime()
        }
    }

    override fun onResume() {
        super.onResume()
        lastResumeTime = System.currentTimeMillis()
        refreshListenNews()
        updateVipIcon()
    }

    /**
     * True only when the context exists and the current page's swipe-refresh indicator is visible;
     * no binding, no page or any exception yields false. isRefreshing delegates here.
     */
    fun canRefresh(): Boolean {
        return try {
            binding?.run {
                context ?: return false
                if (pager.currentItem == 0) {
                    val fragment = getNewsFragment() ?: return false
                    if (fragment.binding?.swipeRefresh?.isRefreshIndicatorVisible() != true) {
                        return false
                    }
                } else {
                    val fragment = getCityFragment(pager.currentItem) ?: return false
                    if (fragment.binding?.swipeRefresh?.isRefreshIndicatorVisible() != true) {
                        return false
                    }
                }
                return true
            }
            false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    // What MainActivity calls on its tab fragments.
    fun reportShow() = setUserVisible(true)
    fun reportLeave() = onPageHidden()
    fun onTabSelected(eventReport: Boolean) {
        // A true flag schedules the delayed Home_Local_Show report; false does nothing.
        if (eventReport) scheduleTabReset()
    }
    fun isRefreshing(): Boolean = canRefresh()
    fun refresh() = refreshCurrent()
    fun refreshNews() = refreshCurrent()

    /**
     * Reloads only the page at the pager's current item: refresh(0) on the news page, loadData(0)
     * on a city page; a missing page or any exception is ignored.
     */
    fun refreshCurrent() {
        try {
            binding?.run {
                if (pager.currentItem == 0) {
                    getNewsFragment()?.refresh(0)
                } else {
                    getCityFragment(pager.currentItem)?.loadData(0)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            e.toString()
        }
    }

    /**
     * Set by callers to run once after the next followCityLiveData emission has rebuilt the pager.
     */
    var pendingAction: Runnable? = null
    var loadPending = false
    fun loadWeather() {
        // loadPending stays true until the list observer runs, so calls arriving in between, such
        // as from the events above, are dropped instead of starting parallel requests.
        if (loadPending) return
        loadPending = true
        viewModel.viewModelScope.launch { viewModel.getFollowedCityListFromNet() }
    }

    fun refreshListenNews() {
        if (DeviceUtils.isListenNewsEnabled()) {
            // Each stored value falls back to a default if the MMKV read throws, so the toolbar
            // still updates.
            val openListenTime = try {
                MMKV.defaultMMKV()?.decodeString("KEY_LISTEN_NEWS_OPEN_TIME") ?: ""
            } catch (e: Exception) {
                e.toString()
                ""
            }
            val currentDate = DateUtils.formatDateDash(System.currentTimeMillis())
            // The dot shows when the stored open date differs from today's date in formatDateDash
            // form, or when the morning or evening flag is set.
            var isShowDataTip = currentDate != openListenTime
            var morningNetWorkError = try {
                MMKV.defaultMMKV()?.decodeBool("KEY_LISTEN_NEWS_MORNING", false) ?: false
            } catch (e: Exception) {
                e.toString()
                false
            }
            var eveningNetWorkError = try {
                MMKV.defaultMMKV()?.decodeBool("KEY_LISTEN_NEWS_EVENING", false) ?: false
            } catch (e: Exception) {
                e.toString()
                false
            }
            binding?.toolbar?.apply {
                // 更新有红点
                viewListenDot?.isVisible = isShowDataTip || morningNetWorkError || eveningNetWorkError
                // 更新选中状态
                ivListen?.isSelected = AudioService.audioType != 0 && AudioService.isPlaying
            }
        } else {
            // With listen-news disabled only the old listen icon is hidden.
            binding?.toolbar?.ivListenNewsOld?.isVisible = false
        }
    }


    fun updateCityName() {
        binding?.toolbar?.tvCityName?.text = CityLocator.getCityName()
    }

    fun scheduleTabReset() {
        // Any pending report is cancelled first, so tab selections less than 300 ms apart produce
        // one report carrying the latest currentFrom.
        if (delayHandler.hasMessages(MSG_SHOW_LOCAL)) {
            delayHandler.removeMessages(MSG_SHOW_LOCAL)
        }
        delayHandler.sendEmptyMessageDelayed(MSG_SHOW_LOCAL, 300)
    }

    /**
     * Serves a prebuilt page list: fragments and createIds are parallel lists filled by
     * updateTabs, and position i shows fragments[i] under id createIds[i].
     */
    inner class HomePagerAdapter(manager: FragmentManager, lifecycle: Lifecycle) :
        FragmentStateAdapter(manager, lifecycle) {
        val fragments = mutableListOf<Fragment>()
        val createIds = mutableListOf<Long>()

        @Suppress("DEPRECATION")
        override fun containsItem(itemId: Long): Boolean {
            return createIds.contains(itemId)
        }

        override fun onBindViewHolder(
            holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>
        ) {
            try {
                // Exceptions from binding a page are printed and not rethrown.
                super.onBindViewHolder(holder, position, payloads)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun createFragment(position: Int): Fragment {
            // Returns the instance built in updateTabs instead of a new one, so the lists must be
            // filled before the pager asks for pages.
            return fragments[position]
        }

        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun getItemId(position: Int): Long {
            return createIds[position]
        }
    }

    /**
     * VIP users get a 28dp icon with the VIP animation, others a 34dp icon with the not-opened
     * one; the animation restarts on each call, including every resume.
     */
    fun updateVipIcon() {
        binding?.toolbar?.run {
            if (UserSession.isVip()) {
                lottieVip.layoutParams.run {
                    width = 28.dipToPx().toInt()
                    height = 28.dipToPx().toInt()
                }
                lottieVip.setAnimation(R.raw.json_vip2)
            } else {
                lottieVip.layoutParams.run {
                    width = 34.dipToPx().toInt()
                    height = 34.dipToPx().toInt()
                }
                lottieVip.setAnimation(R.raw.json_vip_not_opened2)
            }
            lottieVip.playAnimation()
        }
    }

    fun updateTabs() {
        // Rebuilds followedCities from CityRepository minus entries matched by SameCityFilter;
        // getFollowCities must return an ArrayList or the cast throws.
        followedCities.clear()
        val cities = CityRepository.getFollowCities() as ArrayList<FollowCityListItem>
        cities.removeIf(SameCityFilter)
        followedCities.addAll(cities)
        // Cities still needing a page; each kept city page removes its city here, so a second
        // attached page for the same city fails the check and is not kept.
        val topCities = followedCities.toMutableList()
        val keepFragments: MutableList<Fragment> = mutableListOf()
        var newsFragment: LocalNewsFragment? = null
        childFragmentManager.fragments.forEach { fragment ->
            when (fragment) {
                // 保留关注列表中仍有对应城市的城市页
                is NorLocalFragment -> {
                    if (topCities.any { city -> city.id == fragment.cityId }) {
                        keepFragments.add(fragment)
                        topCities.removeIf(FollowCityMatcher(fragment))
                    }
                }

                is LocalNewsFragment -> {
                    newsFragment = fragment
                }
            }

        }
        topCities.forEach {
            val cityFragment = NorLocalFragment()
            // New city pages receive the city id and showName as arguments.
            cityFragment.arguments = bundleOf(
                "ex_data_key_city_id" to it.id,
                "ex_data_key_city_name" to it.showName,
            )
            keepFragments.add(cityFragment)
        }
        // Pages follow the order of followedCities: with cities A, B, C and attached pages for B
        // and D, B is kept, D is dropped, A and C are new, and the order is news, A, B, C.
        val originFragmentList = mutableListOf<Fragment>()
        for (city in followedCities) {
            keepFragments.find {
                (it as NorLocalFragment).cityId == city.id
            }?.let {
                originFragmentList.add(it)
            }
        }
        // The attached news page is reused, or a new one made, and it always sits at index 0.
        originFragmentList.add(0, newsFragment ?: LocalNewsFragment())
        childFragmentManager.fragments.clear()
        pagerAdapter.run {
            fragments.clear()
            fragments.addAll(originFragmentList)
            createIds.clear()
            fragments.forEach {
                if (it is LocalNewsFragment) {
                    // The news page has the fixed id 1 and each city page the hash of its cityId,
                    // so a kept page keeps its id across rebuilds.
                    createIds.add(1L)
                } else if (it is NorLocalFragment) {
                    createIds.add(it.cityId.hashCode().toLong())
                }
            }
            // Every entry is one of the two page types, so both lists have the same size and the
            // adapter is notified.
            if (fragments.size == createIds.size) {
                notifyDataSetChanged()
            }
        }
    }

    companion object {
        /**
         * Shared by every LocalFragment instance and kept across view and fragment recreation;
         * updateTabs is the only method here that changes followedCities.
         */
        val followedCities = mutableListOf<FollowCityListItem>()
        /**
         * Tab to select after each rebuild and to track on show and hide; set here by
         * ManageCityTabSwitchEvent.
         */
        var selectedTabIndex = 0
    }
}
