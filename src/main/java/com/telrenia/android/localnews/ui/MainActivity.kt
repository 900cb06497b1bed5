/*
 * Hosts the app's four bottom-bar tabs (home daily, local, me and video, plus an optional city
 * search page in the local slot) as fragments that share one container and are switched by hiding
 * and showing them. It also routes every launch or new intent from pushes, shortcuts, widgets,
 * shared links and deep links to a tab or another screen. init finds or creates the fragments by
 * class-name tag, picks the starting tab through switchTab, and then feeds the launch intent
 * through onNewIntent, the same router later intents use. The current tab lives in the companion's
 * currentTag, which onSaveInstanceState stores in MMKV as restore_main_bean; init reads that bean
 * back, and while it is set onNewIntent only restores the tab and skips routing. The bar's first
 * two items double as refresh buttons: updateRefreshIcon swaps in a rotating icon and refreshes
 * the shown fragment, and the reset helpers put the normal icons back.
 */
package com.telrenia.android.localnews.ui

import app.account.AccountSyncInitializer
import android.accounts.AccountManager
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.newslist.BaseBindingActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.AddAppShortCutEvent
import com.telrenia.android.localnews.core.eventbus.DayNightEvent
import com.telrenia.android.localnews.core.eventbus.ForyouFirstPageNewsEvent
import com.telrenia.android.localnews.core.eventbus.HtmlLinkClickEvent
import com.telrenia.android.localnews.core.eventbus.LoadDeepLink
import com.telrenia.android.localnews.core.eventbus.LocationEvent
import com.telrenia.android.localnews.core.eventbus.LocationGuideEvent
import com.telrenia.android.localnews.core.eventbus.LocationModifyOpenEvent
import com.telrenia.android.localnews.core.eventbus.MainForyouEvent
import com.telrenia.android.localnews.core.eventbus.NewLocalNewsEvent
import com.telrenia.android.localnews.core.eventbus.OpenMainVideoEvent
import com.telrenia.android.localnews.core.eventbus.PostUserContentEvent
import com.telrenia.android.localnews.core.eventbus.RefreshEndEvent
import com.telrenia.android.localnews.core.eventbus.RefreshResetEvent
import com.telrenia.android.localnews.core.eventbus.RestartAppCommand
import com.telrenia.android.localnews.core.eventbus.SubscribeEvent
import com.telrenia.android.localnews.core.eventbus.SwitchNavBottomEvent
import com.telrenia.android.localnews.core.eventbus.TaskCompleteEvent
import com.telrenia.android.localnews.core.eventbus.TodayFirstPageNewsEvent
import com.telrenia.android.localnews.model.MainRestoreBean
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsSession
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.model.PushClickParameter
import com.telrenia.android.localnews.model.deeplink.DeepLinkData
import com.telrenia.android.localnews.model.deeplink.DeepLinkEnum
import com.telrenia.android.localnews.model.election.ElectionSchedule
import com.telrenia.android.localnews.network.event.CityLocationEvent
import com.telrenia.android.localnews.network.event.EmailClickActionEvent
import com.telrenia.android.localnews.model.LocalServiceModel
import com.telrenia.android.localnews.service.AudioService
import com.telrenia.android.localnews.ui.comment.CommentListActivity
import com.telrenia.android.localnews.ui.election.ElectionActivity
import com.telrenia.android.localnews.ui.election.ElectionScheduleDetailActivity
import com.telrenia.android.localnews.ui.home.PreferenceActivity
import com.telrenia.android.localnews.ui.home.coupon.CouponActivity
import com.telrenia.android.localnews.ui.home.news.ListenNewsActivity
import com.telrenia.android.localnews.ui.home.news.ListenNewsFullPlayActivity
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity
import com.telrenia.android.localnews.ui.localservice.LocalServicesListActivity
import com.telrenia.android.localnews.ui.maps.SafetyMapActivity
import com.telrenia.android.localnews.ui.maps.SafetyReportActivity
import com.telrenia.android.localnews.ui.me.notice.NoticeActivity
import com.telrenia.android.localnews.ui.mycontent.MyContentActivity
import com.telrenia.android.localnews.ui.news.hot.HotNewsActivity
import com.telrenia.android.localnews.ui.news.offline.OfflineNewsActivity
import com.telrenia.android.localnews.ui.post.PostActivity
import com.telrenia.android.localnews.ui.splash.NewGuideCountryActivity
import com.telrenia.android.localnews.ui.task.TaskActivity
import com.optimobi.ads.optAdApi.OptAdSdk
import com.tencent.mmkv.MMKV
import com.telrenia.android.localnews.AppConfig
import com.telrenia.android.dailynews.databinding.ActivityMainBinding
import newsdetail.NewsDetailNavigator
import app.dialog.AdBlockDialog
import app.dialog.LocationGuideDialog
import app.dialog.LocationGuideDialogFragment
import app.dialog.RateDialog
import dialog.TipsDialog
import eventbus.observeActivityEvent
import eventbus.observeEvent
import json.getGson
import app.news.util.Analytics
import app.news.util.CheckUpdateAppHelper
import app.news.util.CoroutineHelper
import app.news.util.DateUtils
import app.news.util.DeviceUtils
import app.news.util.EventLogger
import app.news.util.PopupQueue
import app.ui.base.ShortcutEventHandler
import app.news.util.setDebouncedClickListener as click
import app.news.util.hideKeyboard
import app.news.util.isDebounced
import app.news.util.isRefreshIndicatorVisible
import app.news.util.applyDayNightMode
import app.news.util.setStatusBarColor
import app.news.util.isDebounced as isFastDoubleClick
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import location.CityLocator as LocationHelper
import com.telrenia.android.localnews.ui.LocationResultCallback
import app.home.CitySearchFragment
import app.home.HomeDailyFragment
import app.home.MainLocalFragment
import app.home.MeFragment
import app.home.NewsViewModel
import ui.pop.DeepLinkNewsPop
import ui.pop.RecommendNewsPop
import json.GsonProvider
import manager.ActivityStack
import ui.home.video.HomeVideoFragment
import widget.RotatableDrawable

/**
 * Keeps its state in plain public fields that the routing, tab and popup code below read and
 * write. The fragments are lateinit and stay unset until init has found or added them, so any
 * method reaching them earlier throws UninitializedPropertyAccessException unless it checks
 * isInitialized first.
 */
class MainActivity : BaseBindingActivity<ActivityMainBinding>() {

    var rateDialog: RateDialog? = null
    var tipsDialog: TipsDialog? = null
    /**
     * onPause stops this queue and onResume restarts it, calling showNext when a dialog is
     * waiting, current or pending, or when isFromShortcut is still set.
     */
    var popupQueue = PopupQueue()
    /**
     * The four tab fragments are assigned only in init, either reused from the FragmentManager by
     * their class-name tag or created and added to nav_host_container.
     */
    lateinit var homeDailyFragment: HomeDailyFragment
    lateinit var mainLocalFragment: MainLocalFragment
    lateinit var meFragment: MeFragment
    lateinit var videoFragment: HomeVideoFragment
    /**
     * When non-null it takes the local tab's place: switchTab shows it instead of
     * MainLocalFragment on the local tab and hides it on every other tab.
     */
    var citySearchFragment: CitySearchFragment? = null
    val viewModel by viewModels<NewsViewModel>()
    /**
     * Set by updateMeBadge to whether the located city differs from the selected city; the me
     * badge shows when this is true or the unread count is above zero.
     */
    var isMeBadgeVisible = false
    /**
     * Counts back presses for onBackPressed: 1 goes to the news tab, 2 asks for exit
     * recommendations, 3 or more finishes. Only a push intent in onNewIntent sets it back to 0.
     */
    var backPressCount = 0
    /**
     * Created on the first updateRefreshIcon call and reused; the refresh animator rotates it
     * while it sits on bottom-bar item 0 or 1.
     */
    var recoveryIcon: RotatableDrawable? = null
    /**
     * Built once, on the first refreshing call, as a 0 to 360 degree turn of 600 ms;
     * updateRefreshIcon changes its repeat count per call, so one instance serves both the single
     * turn and the endless spin.
     */
    var refreshAnimator: ValueAnimator? = null
    /**
     * Id of the news a push or deep link is about to open. checkDeepLinkNewsConsumed compares it
     * with the stored deep link news, and openDeepLinkNews compares it with
     * Analytics.openedDeepLinkNewsId to choose between popup and direct open. It becomes null when
     * taken from an unset Analytics.deepLinkNewsId.
     */
    var pendingNewsId: Long? = 0L
    var deepLinkPop: DeepLinkNewsPop? = null
    var recommendPop: RecommendNewsPop? = null
    /**
     * Time of the last manual refresh started by updateRefreshIcon; a new one is allowed only more
     * than 700 ms later.
     */
    var lastRefreshTime = 0L
    /**
     * Starts true and is cleared on the first onResume, which therefore forces popupQueue.showNext
     * and skips the unread-count refresh once; the video and local shortcuts set it again.
     */
    var isFromShortcut = true
    /**
     * True between onPause and onResume; switchTab skips the tab's reportShow while it is set.
     */
    var isPaused = false
    /**
     * Non-null only inside init, between reading restore_main_bean and clearing it. During that
     * window switchTab takes its event-report flag from it and onNewIntent restores the tab
     * instead of routing the intent.
     */
    var restoreBean: MainRestoreBean? = null
    /**
     * Set by init for a push or jump-page launch and consumed by the next news-tab switch, which
     * then skips one reportShow.
     */
    var isOpenedFromPush = false
    /**
     * Becomes true whenever intent routing opens a detail or another screen;
     * checkLocationPermissionGuide reads it.
     */
    var hasOpenedDetail = false
    /**
     * The helper is built on first use. When a check ends, InitDialogsFunction fills popupQueue
     * with the start-up dialogs and shows the first.
     */
    val notifier by lazy { CheckUpdateAppHelper(this, false, InitDialogsFunction(this)) }
    var isFirstFocus = true
    /**
     * Set by init so that the first onResume schedules checkLocationPermissionGuide before the
     * first draw, and only that once.
     */
    var pendingPreDrawAction = false
    var isFirstLoad = true
    /**
     * Holds the news that showDeepLinkPop could not hand over because no deepLinkPop exists.
     */
    var pendingNews: News? = null
    var shownBatchId: String? = null
    /**
     * Request code matched in onActivityResult; results with any other code skip the account
     * lookup.
     */
    val accountRequestCode = 1111
    /**
     * Registered in setupViews only when the first location-tab guide hasn't run and coarse
     * location is not granted; otherwise it stays null and the launch call in
     * showLocationGuideIfNeeded is skipped.
     */
    var locationPermissionLauncher: ActivityResultLauncher<String>? = null
    /**
     * The tab guide dialog shown by showLocationGuideIfNeeded; its onDismiss sets this back to
     * null.
     */
    var locationGuideDialog: LocationGuideDialogFragment? = null

    /**
     * Shows the open-app dialog only when AppConfig enables it and the activity is neither
     * finishing nor destroyed, so the FragmentManager is not used on a dying activity.
     */
    fun showOpenAppDialog() {
        if (AppConfig.isOpenAppDialogEnabled() && !isFinishing && !isDestroyed) {
            AdBlockDialog.showDialog(supportFragmentManager, "OpenApp")
        }
    }

    /**
     * Opens a deep-linked news as a popup or straight in the detail screen; a null news does
     * nothing. With from 100016, the default, the detail always logs source DeepLink; other values
     * pass upEventFrom and also send video news to the video tab. Unless forceOpen is set, the
     * popup is chosen when the pending id differs from the one already opened: pendingNewsId 42
     * against openedDeepLinkNewsId 42 opens the detail directly, 42 against 7 shows the popup.
     */
    fun openDeepLinkNews(news: News?, from: Int = 100016, upEventFrom: String = "", forceOpen: Boolean = false) {
        if (news != null) {
            // Writes from back into the activity's own intent, so later readers of
            // intent_param_from see the value used here.
            intent?.putExtra("intent_param_from", from)
            // Takes over the pending deep link id and clears it together with the stored
            // deep_link_news and the deep link event, so loadDeepLinkNews or a later onNewIntent
            // do not handle the same link again.
            pendingNewsId = Analytics.deepLinkNewsId
            Analytics.deepLinkNewsId = null
            try {
                MMKV.defaultMMKV().removeValueForKey("deep_link_news")
            } catch (e: Exception) {
                e.toString()
            }
            Analytics.deepLinkEvent = null
            if (from == 100016) {
                hasOpenedDetail = true
                // canShowHomeDialog is companion state, so clearing it here affects every reader
                // of it for the rest of the process, until something sets it back.
                canShowHomeDialog = false
                if (!forceOpen && pendingNewsId != Analytics.openedDeepLinkNewsId) {
                    showDeepLinkPop(news)
                } else {
                    // Marks any existing popup as dismissed before the detail screen opens for the
                    // same news.
                    deepLinkPop?.mDismissed = true
                    // History-of-today news opens with source historyToday, any other news with
                    // foryou.
                    val source = if (!news.isHistoryNews) "foryou" else "historyToday"
                    NewsDetailNavigator.startDetailActivity(
                        this, news.id, news.newsId, 100016, null, "DeepLink", forceType = source
                    )
                }
            } else {
                canShowHomeDialog = false
                hasOpenedDetail = true
                if (news.objType == ObjTypeEnum.Video.type) {
                    deepLinkPop?.mDismissed = true
                    // Posted so the tab change and applyPushNews run on a later main-thread pass;
                    // selecting the item also runs the bar's item-selected listener, which calls
                    // switchTab.
                    binding.bottomBar.post {
                        binding.bottomBar.selectedItemId = R.id.navigation_video
                        HomeVideoFragment.applyPushNews(videoFragment, news.newsId)
                    }
                } else if (!forceOpen && pendingNewsId != Analytics.openedDeepLinkNewsId) {
                    showDeepLinkPop(news)
                } else {
                    deepLinkPop?.mDismissed = true
                    val source = if (!news.isHistoryNews) "foryou" else "historyToday"
                    NewsDetailNavigator.startDetailActivity(
                        this, news.id, news.newsId, from, null, upEventFrom, forceType = source
                    )
                }
            }
        }
    }

    /**
     * Routes the three launcher shortcut actions; any other action, including null, does nothing.
     * Each resets NewsApplication's background and foreground times to -1. Setting selectedItemId
     * runs the bar's item-selected listener, so the explicit switchTab with fromUser false that
     * follows finds the target already current and starts no refresh.
     */
    fun handleShortcutIntent(intent: Intent?) {
        if (intent == null) return
        when (intent.action) {
            "com.telrenia.android.dailynews.intent.shorts" -> {
                isFromShortcut = true
                NewsApplication.backgroundTime = -1L
                NewsApplication.foregroundTime = -1L
                binding.bottomBar.selectedItemId = R.id.navigation_video
                if (::videoFragment.isInitialized) {
                    videoFragment.from = "LongIcon"
                }
                // On the shorts shortcut the home tab reports that it was left, since the video
                // tab replaces it.
                if (::homeDailyFragment.isInitialized) {
                    homeDailyFragment.reportLeave()
                }
                switchTab(R.id.navigation_video, false)
            }

            "com.telrenia.android.dailynews.intent.foryou" -> {
                NewsApplication.backgroundTime = -1L
                NewsApplication.foregroundTime = -1L
                binding.bottomBar.selectedItemId = R.id.navigation_news
                if (::homeDailyFragment.isInitialized) {
                    homeDailyFragment.from = "LongIcon"
                }
                switchTab(R.id.navigation_news, false)
            }

            "com.telrenia.android.dailynews.intent.local" -> {
                isFromShortcut = true
                NewsApplication.backgroundTime = -1L
                NewsApplication.foregroundTime = -1L
                // The local shortcut only selects the tab, posted to the bar; unlike the other two
                // it sets no from value on a fragment.
                binding.bottomBar.post {
                    binding.bottomBar.selectedItemId = R.id.navigation_local
                }
            }
        }
    }

    /**
     * Paints the bottom bar for the video tab: black background and system bars, with the same
     * text and icon color for checked and unchecked items, so the selection shows no color change.
     * applyBarColors undoes this for the other tabs.
     */
    fun applyVideoBarStyle() {
        val backgroundColor = ContextCompat.getColor(this, R.color.black)
        binding.bottomBar.setBackgroundColor(backgroundColor)
        binding.bottomBar.itemTextColor = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(-android.R.attr.state_checked)
            ),
            intArrayOf(
                ContextCompat.getColor(this, R.color.video_text),
                ContextCompat.getColor(this, R.color.video_text)
            )
        )
        binding.bottomBar.itemIconTintList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(-android.R.attr.state_checked)
            ),
            intArrayOf(
                ContextCompat.getColor(this, R.color.white),
                ContextCompat.getColor(this, R.color.white)
            )
        )
        window.statusBarColor = ContextCompat.getColor(this@MainActivity, android.R.color.black)
        window.navigationBarColor = ContextCompat.getColor(this@MainActivity, android.R.color.black)
        setLightStatusBar(true)
    }

    /**
     * Sends a caught error to Crashlytics and swallows any failure of that call, so reporting
     * cannot break the tab switch that caught the error.
     */
    private fun recordException(e: Throwable) {
        try {
            FirebaseCrashlytics.getInstance().recordException(e)
        } catch (e2: Exception) {
            e2.toString()
        }
    }

    /**
     * Shows the fragment for itemId and hides the rest in one transaction, then updates badges,
     * menu icons, status bar color and show/leave analytics. It returns true only when the id is
     * one of the four tabs and nothing threw; the bar's listener returns this value, so false
     * leaves the tapped item unselected. A tab the user taps again (fromUser true) whose fragment
     * can refresh starts a refresh.
     */
    fun switchTab(itemId: Int, fromUser: Boolean): Boolean {
        var result = false
        try {
            hideKeyboard()
            // With no restore bean events are reported; a bean can turn off show and leave
            // reporting for the restored switch.
            val eventReport = restoreBean?.isEventReport ?: true
            // Tag of the tab that was shown before this switch
            val previousTag = currentTag
            // An id that is not one of the four tabs returns false before any transaction, so the
            // bar keeps its previous selection.
            when (itemId) {
                R.id.navigation_local -> {
                    applyBarColors()
                    try {
                        homeDailyFragment.hidePopup()
                    } catch (e: Throwable) {
                        recordException(e)
                    }
                    // The city search page, when attached, takes the local slot, and its branch
                    // skips the local reporting, badge, and refresh-icon steps.
                    if (citySearchFragment != null) {
                        currentTag = CitySearchFragment::class.java.name
                        val transaction = supportFragmentManager.beginTransaction()
                        transaction.hide(homeDailyFragment)
                        transaction.hide(meFragment)
                        transaction.hide(videoFragment)
                        // Only the video and me fragments are capped; home and local are only
                        // hidden and keep their lifecycle state.
                        transaction.setMaxLifecycle(videoFragment, Lifecycle.State.STARTED)
                        transaction.setMaxLifecycle(meFragment, Lifecycle.State.STARTED)
                        transaction.hide(mainLocalFragment)
                        citySearchFragment?.let { transaction.show(it) }
                        // commitAllowingStateLoss lets a switch go through even after
                        // onSaveInstanceState, accepting that it may be lost if the activity is
                        // then re-created.
                        transaction.commitAllowingStateLoss()
                    } else {
                        currentTag = MainLocalFragment::class.java.name
                        val transaction = supportFragmentManager.beginTransaction()
                        transaction.hide(homeDailyFragment)
                        transaction.hide(meFragment)
                        transaction.hide(videoFragment)
                        transaction.setMaxLifecycle(videoFragment, Lifecycle.State.STARTED)
                        transaction.setMaxLifecycle(meFragment, Lifecycle.State.STARTED)
                        citySearchFragment?.let { transaction.hide(it) }
                        transaction.show(mainLocalFragment)
                        transaction.commitAllowingStateLoss()
                        // No show is reported while paused, so a switch that happens in the
                        // background does not count as a view.
                        if (!isPaused && eventReport) {
                            mainLocalFragment.reportShow()
                        }
                        hideLocalBadge()
                        setStatusBarColor(this, ContextCompat.getColor(this, R.color.c1))
                        // Same tab again: a user tap with canRefresh() true calls
                        // updateRefreshIcon(true, -1), which refreshes the fragment subject to its
                        // 700 ms throttle. Arriving from another tab calls
                        // updateRefreshIcon(false, 0), which only stops the animator.
                        if (previousTag == MainLocalFragment::class.java.name) {
                            if (fromUser && mainLocalFragment.canRefresh()) {
                                updateRefreshIcon(true, -1)
                            }
                        } else {
                            updateRefreshIcon(false, 0)
                        }
                        // onTabSelected gets the same report flag, so a restored switch can stay
                        // silent in the fragment too.
                        mainLocalFragment.onTabSelected(eventReport)
                        if (previousTag == HomeDailyFragment::class.java.name && eventReport) {
                            homeDailyFragment.reportLeave()
                        }
                    }
                    // resetHomeItem and setLocalMenuItem put the normal icon and title back on
                    // items 0 and 1 and cancel the refresh animator, undoing what
                    // updateRefreshIcon placed there.
                    resetHomeItem()
                    setLocalMenuItem()
                    // Every switch to local, including one restored by init, goes through the
                    // location guide check.
                    showLocationGuideIfNeeded()
                }

                R.id.navigation_me -> {
                    currentTag = MeFragment::class.java.name
                    try {
                        homeDailyFragment.hidePopup()
                    } catch (e: Throwable) {
                        recordException(e)
                    }
                    applyBarColors()
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.hide(mainLocalFragment)
                    transaction.hide(homeDailyFragment)
                    transaction.hide(videoFragment)
                    citySearchFragment?.let { transaction.hide(it) }
                    transaction.setMaxLifecycle(videoFragment, Lifecycle.State.STARTED)
                    // Only the me tab lets MeFragment reach RESUMED; every other switch caps it at
                    // STARTED again.
                    transaction.setMaxLifecycle(meFragment, Lifecycle.State.RESUMED)
                    transaction.show(meFragment)
                    transaction.commitAllowingStateLoss()
                    setStatusBarColor(this, ContextCompat.getColor(this, R.color.c1))
                    if (previousTag == HomeDailyFragment::class.java.name && eventReport) {
                        homeDailyFragment.reportLeave()
                    }
                    if (previousTag == MainLocalFragment::class.java.name && eventReport) {
                        mainLocalFragment.reportLeave()
                    }
                    meFragment.onTabSelected()
                    restoreHomeItem()
                    resetHomeItem()
                    setLocalMenuItem()
                    if (eventReport) {
                        Analytics.logEvent("Home_Notice_Show")
                    }
                }

                R.id.navigation_news -> {
                    currentTag = HomeDailyFragment::class.java.name
                    applyBarColors()
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.hide(mainLocalFragment)
                    transaction.hide(meFragment)
                    transaction.setMaxLifecycle(videoFragment, Lifecycle.State.STARTED)
                    transaction.setMaxLifecycle(meFragment, Lifecycle.State.STARTED)
                    transaction.hide(videoFragment)
                    citySearchFragment?.let { transaction.hide(it) }
                    transaction.show(homeDailyFragment)
                    transaction.commitAllowingStateLoss()
                    if (!isPaused && eventReport) {
                        // The first news-tab show after a push launch is not reported, and the
                        // flag is cleared so later switches report again.
                        if (isOpenedFromPush) {
                            isOpenedFromPush = false
                        } else {
                            homeDailyFragment.reportShow()
                        }
                    }
                    setStatusBarColor(this, ContextCompat.getColor(this, R.color.c1))
                    if (previousTag == HomeDailyFragment::class.java.name) {
                        if (fromUser && homeDailyFragment.canRefresh()) {
                            updateRefreshIcon(true, -1)
                        }
                    } else {
                        updateRefreshIcon(false, 0)
                    }
                    homeDailyFragment.onTabSelected(eventReport)
                    if (previousTag == MainLocalFragment::class.java.name) {
                        mainLocalFragment.reportLeave()
                    }
                    // checkGuide and onForyouTabShown run on every switch to news, so the open-app
                    // dialog check and loadConfig(false) repeat each time the tab is shown.
                    homeDailyFragment.checkGuide()
                    setLocalMenuItem()
                    onForyouTabShown()
                }

                R.id.navigation_video -> {
                    // Opening the video tab stops audio first, then hides the video badge for good
                    // (hideVideoBadge stores its flag) and gives the bar the dark video style.
                    NewsApplication.stopAudio()
                    currentTag = HomeVideoFragment::class.java.name
                    try {
                        homeDailyFragment.hidePopup()
                    } catch (e: Throwable) {
                        recordException(e)
                    }
                    hideVideoBadge()
                    applyVideoBarStyle()
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.hide(mainLocalFragment)
                    transaction.hide(homeDailyFragment)
                    transaction.hide(meFragment)
                    citySearchFragment?.let { transaction.hide(it) }
                    // Video is the only fragment allowed to reach RESUMED here; every other switch
                    // caps it back at STARTED.
                    transaction.setMaxLifecycle(videoFragment, Lifecycle.State.RESUMED)
                    transaction.setMaxLifecycle(meFragment, Lifecycle.State.STARTED)
                    transaction.show(videoFragment)
                    transaction.commitAllowingStateLoss()
                    if (previousTag == HomeVideoFragment::class.java.name) {
                        if (fromUser && videoFragment.canRefresh()) {
                            updateRefreshIcon(true, -1)
                        }
                    } else {
                        updateRefreshIcon(false, 0)
                    }
                    if (previousTag == HomeDailyFragment::class.java.name && eventReport) {
                        homeDailyFragment.reportLeave()
                    }
                    if (previousTag == MainLocalFragment::class.java.name && eventReport) {
                        mainLocalFragment.reportLeave()
                    }
                    setLocalMenuItem()
                    resetHomeItem()
                }

                else -> return result
            }
            // Reached only when no exception was thrown; any Exception, such as an unassigned
            // lateinit fragment, skips it and the method returns false.
            result = true
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * Marks the deep link popup as dismissed when the news stored under deep_link_news has the
     * same id as pendingNewsId. A missing key or bad JSON yields no News and nothing changes.
     * Example: pendingNewsId 42 with stored id 42 sets mDismissed; stored id 7 leaves the popup
     * alone.
     */
    fun checkDeepLinkNewsConsumed() {
        val news = try {
            val json = try {
                MMKV.defaultMMKV().decodeString("deep_link_news") ?: ""
            } catch (e: Exception) {
                e.toString()
                ""
            }
            getGson().fromJson(json, News::class.java)
        } catch (e: Exception) {
            e.toString()
            null
        }
        if (news != null) {
            val newsId = pendingNewsId
            if (newsId != null && news.id == newsId) {
                deepLinkPop?.mDismissed = true
            }
        }
    }

    /**
     * Asks the view model to load the pending deep link news; a null or zero id does nothing. Runs
     * when either first news page arrives and from onNewIntent on a plain launch.
     */
    fun loadDeepLinkNews() {
        val newsId = Analytics.deepLinkNewsId
        if (newsId != null && newsId != 0L) {
            viewModel.loadDeepLinkNews(newsId)
        }
    }

    /**
     * getOrCreateBadge creates the badge if it is missing, so hiding works even before any badge
     * was shown.
     */
    fun hideLocalBadge() {
        val badge = binding.bottomBar.getOrCreateBadge(R.id.navigation_local)
        badge.setVisible(false)
    }

    /**
     * Storing key_video_badge_hint makes showVideoBadge skip the badge from now on, across
     * restarts, since MMKV keeps it on disk.
     */
    fun hideVideoBadge() {
        try {
            MMKV.defaultMMKV().encode("key_video_badge_hint", true)
        } catch (e: Exception) {
            e.toString()
        }
        val badge = binding.bottomBar.getOrCreateBadge(R.id.navigation_video)
        badge.setVisible(false)
    }

    /**
     * Runs on each switch to the news tab: shows the open-app dialog under the same conditions as
     * showOpenAppDialog, then reloads the config.
     */
    fun onForyouTabShown() {
        if (AppConfig.isOpenAppDialogEnabled() && !isFinishing && !isDestroyed) {
            AdBlockDialog.showDialog(supportFragmentManager, "OpenApp")
        }
        viewModel.loadConfig(false)
    }

    /**
     * Asks the shown tab's fragment whether it is refreshing; the me tab, an unassigned fragment
     * or a thrown exception all give false. For video the refresh layout's indicator is checked
     * instead, and a null binding counts as not refreshing.
     */
    fun isCurrentTabRefreshing(): Boolean {
        try {
            if (currentTag == HomeDailyFragment::class.java.name && ::homeDailyFragment.isInitialized) {
                return homeDailyFragment.isRefreshing()
            }
            if (currentTag == MainLocalFragment::class.java.name && ::mainLocalFragment.isInitialized) {
                return mainLocalFragment.isRefreshing()
            }
            if (currentTag == HomeVideoFragment::class.java.name && ::videoFragment.isInitialized) {
                val refreshLayout = videoFragment.binding?.refreshLayout
                return refreshLayout != null && refreshLayout.isRefreshIndicatorVisible()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Acts on deferred deep link data stored under deeplink_intent_data; the intent is only
     * checked for null, its contents are not read. Most handled types remove the stored data so it
     * is acted on once, while Topic leaves it stored. Runs from onNewIntent on a plain launch with
     * no pending deep link news, and on LoadDeepLink events.
     */
    fun handleDeepLinkData(intent: Intent?) {
        if (intent == null) return
        try {
            val data = try {
                val json = try {
                    MMKV.defaultMMKV().decodeString("deeplink_intent_data") ?: ""
                } catch (e: Exception) {
                    e.toString()
                    ""
                }
                getGson().fromJson(json, DeepLinkData::class.java)
            } catch (e: Exception) {
                e.toString()
                null
            }
            if (data != null && data.deepLinkType != null) {
                when (data.deepLinkType) {
                    DeepLinkEnum.Top -> {
                        val hotIntent = Intent(this, HotNewsActivity::class.java)
                        hotIntent.putExtra("from", "GG_DDL")
                        hotIntent.putExtra("location", -1L)
                        startActivity(hotIntent)
                        removeDeepLinkData()
                    }

                    DeepLinkEnum.Topic -> {
                    }

                    // The weather screen starts on the next pre-draw pass of the main layout,
                    // while the stored data is removed at once.
                    DeepLinkEnum.Weather -> {
                        binding.root.doOnPreDraw {
                            val city = LocationHelper.getCurrentCity()
                            val weatherIntent = Intent(this, WeatherDetailActivity::class.java)
                            weatherIntent.putExtra("from", "GG_DDL")
                            weatherIntent.putExtra("city", GsonProvider.getGson().toJson(city))
                            startActivity(weatherIntent)
                        }
                        removeDeepLinkData()
                    }

                    DeepLinkEnum.Category -> {
                        // parm1 must be a numeric category id: a non-numeric value throws in
                        // toInt, the outer catch swallows it, and removeDeepLinkData below is not
                        // reached, so the data stays stored.
                        val categoryId = data.parameterMap["parm1"] as String?
                        if (!TextUtils.isEmpty(categoryId) && categoryId != null) {
                            PreferenceActivity.startActivity(this, categoryId.toInt())
                        }
                        removeDeepLinkData()
                    }

                    DeepLinkEnum.Local -> {
                        // Selecting the local tab is posted so it runs after the current
                        // main-thread work.
                        binding.bottomBar.post {
                            binding.bottomBar.selectedItemId = R.id.navigation_local
                        }
                        removeDeepLinkData()
                    }

                    else -> removeDeepLinkData()
                }
            }
        } catch (e: Throwable) {
            e.message
            e.printStackTrace()
        }
    }

    private fun removeDeepLinkData() {
        try {
            MMKV.defaultMMKV().removeValueForKey("deeplink_intent_data")
        } catch (e: Exception) {
            e.toString()
        }
    }

    /**
     * Runs once before the first draw after launch and when the location guide dialog is
     * confirmed; it acts only when permission_guide_location_show is set and the companion's
     * isLocationDialogShown is false.
     */
    fun checkLocationPermissionGuide() {
        var shown = false
        try {
            MMKV.defaultMMKV().decodeBool("permission_guide_location_show", false)
        } catch (e: Exception) {
            e.toString()
        }
        try {
            shown = MMKV.defaultMMKV().decodeBool("permission_guide_location_show", false)
        } catch (e: Exception) {
            e.toString()
        }
        if (shown && !isLocationDialogShown) {
            // Both branches only make sure the view model has been created.
            if (hasOpenedDetail) {
                viewModel
            } else {
                viewModel
            }
        }
    }

    /**
     * Runs on every switch to the local tab and on LocationGuideEvent. While
     * key_is_show_first_location_tab_guid is unset it shows the tab guide dialog and either starts
     * location updates or asks for coarse location, then stores the key. Later calls show the
     * permission guide dialog until permission_guide_location_show is set, then go straight to
     * checkLocationPermissionGuide.
     */
    fun showLocationGuideIfNeeded() {
        val tabGuideShown = try {
            MMKV.defaultMMKV().decodeBool("key_is_show_first_location_tab_guid", false)
        } catch (e: Exception) {
            e.toString()
            false
        }
        if (!tabGuideShown) {
            // The dialog and permission work run in a lifecycleScope coroutine, which is cancelled
            // if the activity is destroyed first.
            lifecycleScope.launch {
                val dialog = LocationGuideDialogFragment()
                dialog.onDismiss = {
                    locationGuideDialog = null
                }
                locationGuideDialog = dialog
                dialog.show(supportFragmentManager)
                if (ContextCompat.checkSelfPermission(
                        applicationContext, "android.permission.ACCESS_COARSE_LOCATION"
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // With permission already granted updates start right away, and each result
                    // refreshes the local menu item.
                    LocationHelper().startPositionUpdates(this@MainActivity, true, LocationResultCallback {
                        setLocalMenuItem()
                    })
                } else {
                    // The launcher only exists if setupViews registered it, because
                    // registerForActivityResult must be called before the activity is STARTED;
                    // when it is null no permission request is made.
                    locationPermissionLauncher?.launch("android.permission.ACCESS_COARSE_LOCATION")
                }
            }
            // Stored after the first guide so later calls take the permission-guide branch; a
            // failed write means the first guide shows again.
            try {
                MMKV.defaultMMKV().encode("key_is_show_first_location_tab_guid", true)
            } catch (e: Exception) {
                e.toString()
            }
        } else {
            var permissionGuideShown = false
            try {
                permissionGuideShown = MMKV.defaultMMKV().decodeBool("permission_guide_location_show", false)
            } catch (e: Exception) {
                e.toString()
            }
            if (!permissionGuideShown) {
                val dialog = LocationGuideDialog()
                // Confirming the permission guide runs checkLocationPermissionGuide.
                dialog.onConfirm = {
                    checkLocationPermissionGuide()
                }
                dialog.show(supportFragmentManager)
            } else {
                checkLocationPermissionGuide()
            }
        }
    }

    /**
     * restoreHomeItem and resetHomeItem do the same work: put the home icon and title back on item
     * 0 and cancel the refresh animator. An empty menu changes nothing.
     */
    fun restoreHomeItem() {
        val menu = binding.bottomBar.menu
        if (menu.size() > 0) {
            menu.getItem(0).icon = getDrawable(R.drawable.ic_home_selector)
            menu.getItem(0).title = getString(R.string.App_Home)
            refreshAnimator?.cancel()
        }
    }

    fun resetHomeItem() {
        val menu = binding.bottomBar.menu
        if (menu.size() > 0) {
            menu.getItem(0).icon = getDrawable(R.drawable.ic_home_selector)
            menu.getItem(0).title = getString(R.string.App_Home)
            refreshAnimator?.cancel()
        }
    }

    /**
     * Puts the local icon and title back on item 1, which updateRefreshIcon borrows on every tab
     * but home; it needs at least two items. It also cancels the shared animator, so any spin
     * stops.
     */
    fun setLocalMenuItem() {
        val menu = binding.bottomBar.menu
        if (menu.size() > 1) {
            menu.getItem(1).icon = getDrawable(R.drawable.ic_find_selector)
            menu.getItem(1).title = getString(R.string.App_Home_Local)
            refreshAnimator?.cancel()
        }
    }

    /**
     * [from] 0 stops the animation, 1 plays it once, any other value starts an endless
     * animation and refreshes the current tab.
     */
    fun updateRefreshIcon(isRefreshing: Boolean, from: Int) {
        // Item 0 is used on the home tab and item 1 on every other, so on the video or me tab the
        // refresh icon lands on the item setLocalMenuItem restores. With fewer than two menu items
        // nothing changes.
        val menu = binding.bottomBar.menu
        if (recoveryIcon == null) {
            recoveryIcon = RotatableDrawable(resources, getDrawable(R.drawable.icon_recovery))
        }
        val index = if (currentTag != HomeDailyFragment::class.java.name) 1 else 0
        if (menu.size() > 1) {
            if (recoveryIcon != null) {
                menu.getItem(index).icon = recoveryIcon
            } else {
                menu.getItem(index).icon = getDrawable(R.drawable.icon_recovery)
            }
            if (isRefreshing) {
                // Built once; its update listener rotates recoveryIcon by the animated angle.
                if (refreshAnimator == null) {
                    refreshAnimator = ValueAnimator.ofFloat(0F, 360F)
                    refreshAnimator?.duration = 600L
                    refreshAnimator?.repeatCount = ValueAnimator.INFINITE
                    refreshAnimator?.interpolator = AccelerateDecelerateInterpolator()
                    refreshAnimator?.addUpdateListener {
                        recoveryIcon?.rotate(it.animatedValue as Float)
                    }
                }
                when (from) {
                    0 -> refreshAnimator?.cancel()
                    1 -> {
                        // from 1: repeat count 0 plus cancel and start plays one 600 ms turn from
                        // 0 degrees. The count stays 0 until a manual refresh sets it back to
                        // INFINITE.
                        refreshAnimator?.repeatCount = 0
                        refreshAnimator?.cancel()
                        refreshAnimator?.start()
                    }

                    else -> {
                        // The manual branch acts only more than 700 ms after the last one.
                        // Example: lastRefreshTime 500 and now 1000 gives 500, so nothing happens;
                        // now 1300 gives 800, so the spin restarts and the shown fragment
                        // refreshes. On the me tab no fragment is refreshed.
                        if (System.currentTimeMillis() - lastRefreshTime > 600 + 100) {
                            lastRefreshTime = System.currentTimeMillis()
                            refreshAnimator?.repeatCount = ValueAnimator.INFINITE
                            refreshAnimator?.cancel()
                            refreshAnimator?.start()
                            if (currentTag == HomeDailyFragment::class.java.name) {
                                homeDailyFragment.refresh()
                            } else if (currentTag == MainLocalFragment::class.java.name) {
                                mainLocalFragment.refresh()
                            } else if (currentTag == HomeVideoFragment::class.java.name) {
                                videoFragment.refresh()
                            }
                        }
                    }
                }
            } else {
                // When not refreshing, from is ignored and the animator only stops.
                refreshAnimator?.cancel()
            }
            // The refreshing title is set in every case, stop included; only resetHomeItem,
            // restoreHomeItem or setLocalMenuItem put the normal title back.
            menu.getItem(index).title = getString(R.string.App_Menu_Refreshing)
        }
    }

    /**
     * Hands the news to the existing popup; its callback marks the popup dismissed when it reports
     * shown, and asks for hot-word news otherwise. Without a popup the news is kept in
     * pendingNews.
     */
    fun showDeepLinkPop(news: News) {
        val shown = deepLinkPop?.let {
            it.setNews(news) { isShow ->
                if (isShow) {
                    deepLinkPop?.mDismissed = true
                } else {
                    viewModel.loadDeepLinkHotWordNews()
                }
            }
            Unit
        }
        if (shown == null) {
            pendingNews = news
        }
    }

    /**
     * Routes a jump_page intent that is not a server push. intent_param_from is checked first (31,
     * 30, 20 and 4) and wins over jump_page, which then picks pages 1 to 6; any other value does
     * nothing. For example from 30 with jump_page 2 opens the safety screen, not hot news.
     */
    fun processFcmPush(intent: Intent?) {
        val jumpPage = intent?.getStringExtra("jump_page")
        val newsId = intent?.getLongExtra("intent_param_news_id", 0L)
        val from = intent?.getIntExtra("intent_param_from", -1)
        val noticeType = intent?.getStringExtra("intent_key_notice_type")
        if (from == 31) {
            val noticeIntent = Intent(this, NoticeActivity::class.java)
            noticeIntent.putExtra("ext_open_type", 3)
            startActivity(noticeIntent)
        } else if (from == 30) {
            // Where DeviceUtils.supportsMap() is false, the report screen for the current city
            // opens instead of the map.
            if (DeviceUtils.supportsMap()) {
                val mapIntent = Intent(this, SafetyMapActivity::class.java)
                mapIntent.putExtra("from", "Push")
                startActivity(mapIntent)
            } else {
                val city = LocationHelper.getCurrentCity()
                SafetyReportActivity.start(this, city, city.lat, city.lng, 1, 1, "Push")
            }
        } else if (from == 20) {
            // Opening the detail runs in lifecycleScope, so it is dropped if the activity is
            // destroyed first.
            lifecycleScope.launch {
                hasOpenedDetail = true
                NewsDetailNavigator.openFromPush(this@MainActivity, 0L, newsId ?: 0L, false)
            }
        } else if (from == 4) {
            if (newsId != null) {
                binding.bottomBar.post {
                    binding.bottomBar.selectedItemId = R.id.navigation_video
                    HomeVideoFragment.applyPushNews(videoFragment, newsId)
                }
            }
        } else if (jumpPage == "1") {
            // jumpPage equal to 1 implies the intent is non-null, so its extras are read without
            // the ?. operator.
            val objType = intent.getIntExtra("intent_param_news_obj_type", 0)
            if (newsId != null) {
                lifecycleScope.launch {
                    hasOpenedDetail = true
                    NewsDetailNavigator.openFcmPush(this@MainActivity, newsId, noticeType, objType)
                }
            }
        } else if (jumpPage == "2") {
            val hotIntent = Intent(this, HotNewsActivity::class.java)
            hotIntent.putExtra("from", "Push")
            hotIntent.putExtra("location", -1L)
            startActivity(hotIntent)
        } else if (jumpPage == "3") {
            hasOpenedDetail = true
            val city = LocationHelper.getCurrentCity()
            val weatherIntent = Intent(this, WeatherDetailActivity::class.java)
            weatherIntent.putExtra("from", "Push")
            weatherIntent.putExtra("city", GsonProvider.getGson().toJson(city))
            startActivity(weatherIntent)
        } else if (jumpPage == "4") {
            val type = intent.getStringExtra("type")
            if (type != null) {
                val noticeIntent = Intent(this, NoticeActivity::class.java)
                // Notice types 4 and 5 open the notice screen with open type 2, any other non-null
                // type with 3; a missing type opens nothing.
                if (type != "4" && type != "5") {
                    noticeIntent.putExtra("ext_open_type", 3)
                } else {
                    noticeIntent.putExtra("ext_open_type", 2)
                }
                startActivity(noticeIntent)
            }
        } else if (jumpPage == "5") {
            ElectionActivity.start(this, ElectionActivity.Companion.From.Fcm)
        } else if (jumpPage == "6") {
            startActivity(Intent(this, MyContentActivity::class.java))
        }
    }

    /**
     * Routes a server push: string extras are parsed into newsId, objType, noticeType and
     * jumpPage, keeping the defaults 0, 0, "0" and "0" for missing, empty or unparsable values.
     * Example: jump_param1 "abc" throws in toLong, is caught, and newsId stays 0, so page 8 opens
     * nothing. Unknown pages, including the default "0", do nothing.
     */
    fun processSysFcmPush(intent: Intent?) {
        if (intent == null) return
        var newsId = 0L
        var objType = 0
        var noticeType = "0"
        var jumpPage = "0"
        intent.getStringExtra("jump_param1")?.let {
            try {
                if (it.isNotEmpty()) {
                    newsId = it.toLong()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        intent.getStringExtra("obj_type")?.let {
            try {
                if (it.isNotEmpty()) {
                    objType = it.toInt()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        intent.getStringExtra("jump_page")?.let {
            try {
                if (it.isNotEmpty()) {
                    jumpPage = it
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        intent.getStringExtra("notice_type")?.let {
            try {
                if (it.isNotEmpty()) {
                    noticeType = it
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        when (jumpPage) {
            "8" -> {
                if (newsId != 0L) {
                    lifecycleScope.launch {
                        hasOpenedDetail = true
                        NewsDetailNavigator.openFcmPush(this@MainActivity, newsId, noticeType, objType)
                    }
                }
            }

            "2" -> {
                val hotIntent = Intent(this, HotNewsActivity::class.java)
                hotIntent.putExtra("from", "Push")
                hotIntent.putExtra("location", -1L)
                startActivity(hotIntent)
            }

            "3" -> {
                hasOpenedDetail = true
                val city = LocationHelper.getCurrentCity()
                val weatherIntent = Intent(this, WeatherDetailActivity::class.java)
                weatherIntent.putExtra("from", "Push")
                weatherIntent.putExtra("city", GsonProvider.getGson().toJson(city))
                startActivity(weatherIntent)
            }

            "4" -> {
                val type = intent.getStringExtra("type")
                if (type != null) {
                    val noticeIntent = Intent(this, NoticeActivity::class.java)
                    if (type != "4" && type != "5") {
                        noticeIntent.putExtra("ext_open_type", 3)
                    } else {
                        noticeIntent.putExtra("ext_open_type", 2)
                    }
                    startActivity(noticeIntent)
                }
            }

            "5" -> {
                ElectionActivity.start(this, ElectionActivity.Companion.From.Fcm)
            }

            "7" -> {
                if (DeviceUtils.supportsMap()) {
                    val mapIntent = Intent(this, SafetyMapActivity::class.java)
                    mapIntent.putExtra("from", "Push")
                    startActivity(mapIntent)
                } else {
                    val city = LocationHelper.getCurrentCity()
                    SafetyReportActivity.start(this, city, city.lat, city.lng, 1, 1, "Push")
                }
            }

            "9" -> {
                val listenIntent = Intent(this, ListenNewsActivity::class.java)
                listenIntent.putExtra("KEY_LISTEN_NEWS_FROM", "OutMedia")
                listenIntent.putExtra("KEY_LISTEN_NEWS_FROM_SYS_PUSH", true)
                startActivity(listenIntent)
            }

            "10" -> {
                // Page 10 passes newsId to the video tab even when it is still 0.
                binding.bottomBar.post {
                    binding.bottomBar.selectedItemId = R.id.navigation_video
                    HomeVideoFragment.applyPushNews(videoFragment, newsId)
                }
            }
        }
    }

    /**
     * Shows the me badge when the located city differs from the selected city or count is above
     * zero. count is not stored, so each call judges from its own argument: unread 3 shows the
     * badge, and a later call with 0 in the same city hides it.
     */
    fun updateMeBadge(count: Int) {
        val badge = binding.bottomBar.getOrCreateBadge(R.id.navigation_me)
        isMeBadgeVisible = !LocationHelper.getCurrentCity().isSameCity(location.LocationHelper.getSelectedCity())
        badge.backgroundColor = ContextCompat.getColor(this, R.color.c7)
        // setVisible runs in a lifecycleScope coroutine, so it is skipped once the activity is
        // destroyed.
        lifecycleScope.launch {
            badge.setVisible(isMeBadgeVisible || count > 0)
        }
    }

    /**
     * Bar style for the non-video tabs: checked items c5, unchecked text t3 and icons i1, status
     * and navigation bars in the bar color. setLightStatusBar(false) is only called outside
     * day-night mode.
     */
    fun applyBarColors() {
        val backgroundColor = ContextCompat.getColor(this@MainActivity, R.color.c1)
        binding.bottomBar.setBackgroundColor(backgroundColor)
        binding.bottomBar.itemTextColor = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(-android.R.attr.state_checked)
            ),
            intArrayOf(
                ContextCompat.getColor(this@MainActivity, R.color.c5),
                ContextCompat.getColor(
                    this@MainActivity,
                    R.color.t3
                )
            )
        )
        binding.bottomBar.itemIconTintList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(-android.R.attr.state_checked)
            ),
            intArrayOf(
                ContextCompat.getColor(this@MainActivity, R.color.c5),
                ContextCompat.getColor(
                    this@MainActivity,
                    R.color.i1
                )
            )
        )
        setStatusBarColor(this, backgroundColor)
        window.navigationBarColor = ContextCompat.getColor(this@MainActivity, R.color.c1)
        if (!NewsApplication.isDayNightMode()) {
            setLightStatusBar(false)
        }
    }

    /**
     * Runs on every new intent and shows the video badge until hideVideoBadge has stored its flag;
     * a failed read counts as not shown.
     */
    fun showVideoBadge() {
        var hintShown = false
        try {
            hintShown = MMKV.defaultMMKV().decodeBool("key_video_badge_hint", false)
        } catch (e: Exception) {
            e.toString()
        }
        if (!hintShown) {
            val badge = binding.bottomBar.getOrCreateBadge(R.id.navigation_video)
            badge.backgroundColor = ContextCompat.getColor(this, R.color.c7)
            badge.setVisible(true)
        }
    }

    /**
     * Reports an active-day milestone once: the key is both the event name and the stored
     * done-flag. A failed read counts as not reported, so the event may be sent again.
     */
    private fun markUserActiveDay(key: String) {
        val reported = try {
            MMKV.defaultMMKV().decodeBool(key, false)
        } catch (e: Exception) {
            e.toString()
            false
        }
        if (!reported) {
            Analytics.logFirebaseEvent(key)
            EventLogger.log(key, null)
            try {
                MMKV.defaultMMKV().encode(key, true)
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A new start from a push's tap or a shortcut drops the bean that onSaveInstanceState left
        // when the app went to the background, so init routes its intent. Other new starts still
        // reopen the last tab, and a re-creation still restores.
        if (savedInstanceState == null && (hasJumpPage(intent) || isFromPush(intent) ||
                    intent?.action == "com.telrenia.android.dailynews.intent.shorts")
        ) {
            try {
                MMKV.defaultMMKV().removeValueForKey("restore_main_bean")
            } catch (e: Exception) {
                e.toString()
            }
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Builds the screen once: reads the restore bean, finds or creates the four tab fragments,
     * selects the starting tab, wires the bar listener, and then routes the launch intent through
     * onNewIntent. The bean must still be set during that onNewIntent call so a restore skips
     * routing; it is cleared right after.
     */
    override fun init() {
        pendingPreDrawAction = true
        // updateActiveDay runs in the app-wide scope, not tied to this activity's lifecycle.
        CoroutineHelper.appScope.launch {
            DateUtils.updateActiveDay()
        }
        if (hasJumpPage(intent) || isFromPush(intent)) {
            isOpenedFromPush = true
        }
        OptAdSdk.setBaseActivity(this)
        restoreBean = try {
            val json = try {
                MMKV.defaultMMKV().decodeString("restore_main_bean") ?: ""
            } catch (e: Exception) {
                e.toString()
                ""
            }
            getGson().fromJson(json, MainRestoreBean::class.java)
        } catch (e: Exception) {
            e.toString()
            null
        }
        // The day-2, day-3 and day-7 markers and Home_Show run only on a fresh start, not when
        // restoring a tab.
        if (restoreBean == null) {
            when (DateUtils.getDaysSinceInstall()) {
                2 -> markUserActiveDay("user_day2_active")
                3 -> markUserActiveDay("user_day3_active")
                7 -> markUserActiveDay("user_day7_active")
            }
            val bootTime = try {
                MMKV.defaultMMKV().decodeInt("boot_time")
            } catch (e: Exception) {
                e.toString()
                0
            }
            // boot_time equal to 1 picks a new-user source: from 2 gives NewUserNotification, any
            // other push NewUserPush, a non-push start NewUserGuid; any other boot_time logs
            // Common.
            if (bootTime == 1) {
                if (isFromPush(intent)) {
                    if (intent?.getIntExtra("intent_param_from", -1) == 2) {
                        Analytics.logEventWithParam("Home_Show", "From", "NewUserNotification")
                    } else {
                        Analytics.logEventWithParam("Home_Show", "From", "NewUserPush")
                    }
                } else {
                    Analytics.logEventWithParam("Home_Show", "From", "NewUserGuid")
                }
            } else {
                Analytics.logEventWithParam("Home_Show", "From", "Common")
            }
        }
        // Fragments the FragmentManager already restored are reused by their class-name tag;
        // missing ones are added. The add transactions and switchTab's hide/show transaction run
        // in commit order, so the fragments exist when the switch applies.
        try {
            val localFragment = supportFragmentManager.findFragmentByTag(MainLocalFragment::class.java.name)
            if (localFragment != null && localFragment is MainLocalFragment) {
                mainLocalFragment = localFragment
            } else {
                mainLocalFragment = MainLocalFragment()
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(R.id.nav_host_container, mainLocalFragment, MainLocalFragment::class.java.name)
                transaction.commitAllowingStateLoss()
            }
            val meTabFragment = supportFragmentManager.findFragmentByTag(MeFragment::class.java.name)
            if (meTabFragment != null && meTabFragment is MeFragment) {
                meFragment = meTabFragment
            } else {
                meFragment = MeFragment()
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(R.id.nav_host_container, meFragment, MeFragment::class.java.name)
                transaction.commitAllowingStateLoss()
            }
            var homeFragment: Fragment? = supportFragmentManager.findFragmentByTag(HomeDailyFragment::class.java.name)
            // When restoring, any existing home fragment is removed and a new one added, so the
            // home tab starts fresh after a restore.
            if (restoreBean != null) {
                if (homeFragment != null) {
                    supportFragmentManager.beginTransaction().remove(homeFragment).commitAllowingStateLoss()
                }
                homeFragment = null
            }
            if (homeFragment != null && homeFragment is HomeDailyFragment) {
                homeDailyFragment = homeFragment
            } else {
                homeDailyFragment = HomeDailyFragment()
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(R.id.nav_host_container, homeDailyFragment, HomeDailyFragment::class.java.name)
                transaction.commitAllowingStateLoss()
            }
            val videoTabFragment = supportFragmentManager.findFragmentByTag(HomeVideoFragment::class.java.name)
            if (videoTabFragment != null && videoTabFragment is HomeVideoFragment) {
                videoFragment = videoTabFragment
            } else {
                videoFragment = HomeVideoFragment()
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(R.id.nav_host_container, videoFragment, HomeVideoFragment::class.java.name)
                transaction.commitAllowingStateLoss()
            }
            // The restored tag picks the tab; no bean or an unknown tag starts on news. fromUser
            // is true, so if currentTag already names the target (its default is
            // HomeDailyFragment's name), the same-tab path runs and the fragment refreshes when
            // canRefresh() allows.
            when (restoreBean?.currentTag) {
                HomeDailyFragment::class.java.name -> switchTab(R.id.navigation_news, true)
                MainLocalFragment::class.java.name -> switchTab(R.id.navigation_local, true)
                MeFragment::class.java.name -> switchTab(R.id.navigation_me, true)
                HomeVideoFragment::class.java.name -> switchTab(R.id.navigation_video, true)
                else -> switchTab(R.id.navigation_news, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Sets the me badge from the city check alone before any unread count arrives.
        updateMeBadge(0)
        // The listener returns switchTab's result, so a failed switch leaves the bar's selection
        // unchanged.
        binding.bottomBar.setOnItemSelectedListener { item ->
            switchTab(item.itemId, true)
        }
        // A launch with from 1 is rewritten to -1 so it does not take the push branch of
        // onNewIntent. notifier.checkUpdate() still runs at the end of onNewIntent.
        if (intent.getIntExtra("intent_param_from", -1) == 1) {
            intent.putExtra("intent_param_from", -1)
        }
        // The launch intent takes the same route as later intents, so routing code lives only in
        // onNewIntent.
        onNewIntent(intent)
        // Clearing the bean after routing keeps it from replaying on the next start;
        // onSaveInstanceState writes a new one.
        try {
            MMKV.defaultMMKV().removeValueForKey("restore_main_bean")
        } catch (e: Exception) {
            e.toString()
        }
        restoreBean = null
        viewModel.loadConfig(false)
        val city = LocationHelper.getCurrentCity()
        // The current city's coordinates and names are reported once per init.
        CityLocationEvent.onEvent(city.lng, city.lat, city.cityName, city.adminCode, city.stateName)
        lifecycleScope.launch(Dispatchers.IO) {
            EventLogger.flush()
        }
        viewModel.preloadData()
    }

    /**
     * notifier gets every result, whatever the request code; since it is lazy, this may be where
     * it is first built.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == accountRequestCode && resultCode == Activity.RESULT_OK) {
            data?.getStringExtra("authAccount")
            data?.getStringExtra("accountType")
            val accounts = AccountManager.get(this).getAccountsByType("com.google")
            for (account in accounts) {
                val name = account.name
            }
        }
        notifier.onInstallResult(requestCode, resultCode)
    }

    /**
     * Back goes through steps instead of closing at once: debounced presses are ignored, any
     * NewGuideCountryActivity still in the stack is finished, then backPressCount picks the step.
     * Without a deep link popup the first press selects news and loads exit recommendations, the
     * second posts exitRecommend, the third finishes. With a popup the first press dismisses it
     * and counts twice, so the second press finishes. super.onBackPressed is never called.
     */
    override fun onBackPressed() {
        if (isDebounced()) {
            return
        }
        backPressCount++
        try {
            val stack = ActivityStack.getInstance()
            try {
                // Dead weak references are removed while walking the stack; only the first
                // NewGuideCountryActivity found is finished.
                val iterator = stack.activities.listIterator()
                while (iterator.hasNext()) {
                    val activity = iterator.next().get()
                    if (activity == null) {
                        iterator.remove()
                        continue
                    }
                    if (activity.javaClass == NewGuideCountryActivity::class.java) {
                        iterator.remove()
                        activity.finish()
                        break
                    }
                }
            } catch (e: Exception) {
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        when (backPressCount) {
            1 -> {
                binding.bottomBar.selectedItemId = R.id.navigation_news
                val pop = deepLinkPop
                if (pop != null) {
                    try {
                        pop.dismiss()
                    } catch (e: Throwable) {
                        recordException(e)
                    }
                    backPressCount++
                }
                viewModel.loadExitRecommend()
            }

            2 -> {
                viewModel.exitRecommend.postValue(true)
            }

            else -> {
                try {
                    // Removing the bean before finishing means the next start begins on the
                    // default tab, not the last one.
                    MMKV.defaultMMKV().removeValueForKey("restore_main_bean")
                } catch (e: Exception) {
                    e.toString()
                }
                finish()
            }
        }
    }

    /**
     * Reads a stored News JSON; a missing key or bad JSON gives null.
     */
    private fun readNewsFromStore(key: String): News? {
        return try {
            val json = try {
                MMKV.defaultMMKV().decodeString(key) ?: ""
            } catch (e: Exception) {
                e.toString()
                ""
            }
            getGson().fromJson(json, News::class.java)
        } catch (e: Exception) {
            e.toString()
            null
        }
    }

    private fun openListenFullPlay(newsId: Long, newsType: Int, from: String, initData: Boolean) {
        val playIntent = Intent(this, ListenNewsFullPlayActivity::class.java)
        playIntent.putExtra("intent_news_id", newsId)
        playIntent.putExtra("intent_news_type", newsType)
        playIntent.putExtra("intent_from_key", from)
        playIntent.putExtra("intent_init_data_key", initData)
        startActivity(playIntent)
    }

    private fun openListenNews() {
        val listenIntent = Intent(this, ListenNewsActivity::class.java)
        listenIntent.putExtra("KEY_LISTEN_NEWS_FROM", "OutMedia")
        listenIntent.putExtra("KEY_LISTEN_NEWS_FROM_SYS_PUSH", false)
        startActivity(listenIntent)
    }

    private fun openWeatherDetail(from: String) {
        hasOpenedDetail = true
        val city = LocationHelper.getCurrentCity()
        val weatherIntent = Intent(this, WeatherDetailActivity::class.java)
        weatherIntent.putExtra("from", from)
        weatherIntent.putExtra("city", GsonProvider.getGson().toJson(city))
        startActivity(weatherIntent)
    }

    /**
     * Opens the full-screen player only while AudioService runs and has a current news.
     */
    private fun openPlayingAudio() {
        if (AudioService.serviceRunning) {
            val news = AudioService.currentNews
            if (news != null) {
                openListenFullPlay(news.newsId, AudioService.audioType, "Outin", false)
            }
        }
    }

    /**
     * Central intent router, also called by init for the launch intent. Push-pending state is
     * cleared and the video badge checked; a pending restore bean only restores the tab and
     * day/night mode. Otherwise the intent is routed as shortcut, jump-page push, app push or
     * other start, the from extra is reset to -1 and an update check runs. Any Throwable is
     * caught, so a failing branch ends routing quietly.
     */
    override fun onNewIntent(intent: Intent?) {
        AppLifecycleCallbacks.clearPushPending()
        super.onNewIntent(intent)
        showVideoBadge()
        try {
            restoreBean?.let {
                currentTag = it.currentTag
                applyDayNightMode()
            }
            // An addAccount extra starts account sync, also during a restore.
            if (isAddAccount(intent)) {
                AccountSyncInitializer.initSync(this)
            }
            if (restoreBean == null) {
                // Shortcut actions are handled for every routed intent, before the push checks,
                // and push routing may follow on the same intent.
                handleShortcutIntent(intent)
                if (hasJumpPage(intent)) {
                    // Jump-page intents split on server_push_type: server pushes use the
                    // string-extra parser, others the from-and-page router.
                    if (isServerPush(intent)) {
                        processSysFcmPush(intent)
                    } else {
                        processFcmPush(intent)
                    }
                } else if (isFromPush(intent)) {
                    // Any app push restarts the back-press steps.
                    backPressCount = 0
                    if (intent != null) {
                        val from = intent.getIntExtra("intent_param_from", -1)
                        val pushAction = intent.getIntExtra("intent_key_push_action", -1)
                        // A value in isFromPush without its own case here, such as 31, falls to
                        // the else branch and only reopens playing audio.
                        when (from) {
                            9 -> {
                                val offlineIntent = Intent(this, OfflineNewsActivity::class.java)
                                offlineIntent.putExtra("from", "Push")
                                startActivity(offlineIntent)
                            }

                            10 -> {
                                val newsAutoId = intent.getLongExtra("intent_param_news", 0L)
                                if (newsAutoId == 0L) {
                                    // This early return also skips clearFromExtra and
                                    // notifier.checkUpdate() at the end of the method.
                                    return
                                }
                                pendingNewsId = newsAutoId
                                val newsId = intent.getLongExtra("intent_param_news_id", 0L)
                                // The pending id is compared with the stored deep link news before
                                // the detail opens, so the popup is marked done for the same news.
                                checkDeepLinkNewsConsumed()
                                hasOpenedDetail = true
                                NewsDetailNavigator.openFromPush(this, newsAutoId, newsId)
                            }

                            12 -> {
                                val newsId = intent.getLongExtra("intent_param_news_id", 0L)
                                val objType = intent.getIntExtra("intent_param_news_obj_type", 0)
                                val noticeType = intent.getStringExtra("intent_key_notice_type")
                                if (pushAction == 2) {
                                    CommentListActivity.launcher.start(this, objType, newsId)
                                } else {
                                    val newsAutoId = intent.getLongExtra("intent_param_news", 0L)
                                    if (newsAutoId == 0L) {
                                        return
                                    }
                                    pendingNewsId = newsAutoId
                                    checkDeepLinkNewsConsumed()
                                    hasOpenedDetail = true
                                    NewsDetailNavigator.openFromPush(
                                        this, newsAutoId, newsId, true,
                                        pushType = noticeType, objType = objType
                                    )
                                }
                            }

                            32 -> {
                                hasOpenedDetail = true
                                NewsSession.resetTaskForegroundTime()
                                val taskIntent = Intent(this, TaskActivity::class.java)
                                taskIntent.putExtra("from", "Push")
                                startActivity(taskIntent)
                            }

                            100016 -> {
                                // from 100016 opens the stored deep link news directly: the deep
                                // link event key is removed, the popup dismissed, and forceOpen
                                // skips the popup.
                                val news = readNewsFromStore("deep_link_news")
                                try {
                                    MMKV.defaultMMKV().removeValueForKey("deeplink_event_key")
                                } catch (e: Exception) {
                                    e.toString()
                                }
                                deepLinkPop?.dismiss()
                                openDeepLinkNews(news, forceOpen = true)
                            }

                            26 -> {
                                // The election schedule comes from MMKV and is handed over in
                                // static fields of ElectionScheduleDetailActivity set before
                                // startActivity; the stored copy is removed afterwards so it is
                                // used once. is_ac picks the Subscription_Ac source, otherwise
                                // Subscription_Push. No stored schedule opens nothing.
                                val schedule = try {
                                    val json = try {
                                        MMKV.defaultMMKV().decodeString("election_subscription_info") ?: ""
                                    } catch (e: Exception) {
                                        e.toString()
                                        ""
                                    }
                                    getGson().fromJson(json, ElectionSchedule::class.java)
                                } catch (e: Exception) {
                                    e.toString()
                                    null
                                }
                                if (schedule != null) {
                                    val scheduleFrom = if (intent.getBooleanExtra("is_ac", false)) {
                                        ElectionActivity.Companion.From.Subscription_Ac.value
                                    } else {
                                        ElectionActivity.Companion.From.Subscription_Push.value
                                    }
                                    val detailIntent = Intent(this, ElectionScheduleDetailActivity::class.java)
                                    detailIntent.putExtra("intent_schedule_detail", true)
                                    ElectionScheduleDetailActivity.schedule = schedule
                                    ElectionScheduleDetailActivity.from = scheduleFrom
                                    startActivity(detailIntent)
                                    try {
                                        MMKV.defaultMMKV().removeValueForKey("election_subscription_info")
                                    } catch (e: Exception) {
                                        e.toString()
                                    }
                                }
                            }

                            27 -> {
                                // Push action 9 opens the player: when playbackState is neither 3
                                // nor 2 it starts fresh with the push's news, otherwise it opens
                                // with the current audio type without reloading data. Other
                                // actions open the listen list.
                                if (pushAction == 9) {
                                    val newsId = intent.getLongExtra("intent_param_news_id", 0L)
                                    if (AudioService.playbackState != 3 && AudioService.playbackState != 2) {
                                        openListenFullPlay(newsId, 0, "ListenNews_Topnews_Local", true)
                                    } else {
                                        openListenFullPlay(newsId, AudioService.audioType, "OutMedia", false)
                                    }
                                } else {
                                    openListenNews()
                                }
                            }

                            29 -> {
                                // from 29 opens the stored deep link news with upEventFrom taken
                                // from nor_event_from_str, then reports the email click with its
                                // link, news, email and email id; missing extras become empty
                                // strings.
                                val news = readNewsFromStore("deep_link_news")
                                deepLinkPop?.dismiss()
                                val eventFrom = intent.getStringExtra("nor_event_from_str") ?: ""
                                openDeepLinkNews(news, 29, eventFrom)
                                val deepLinkValue = intent.getStringExtra("deep_link_value") ?: ""
                                val newsId = intent.getStringExtra("news_id") ?: ""
                                val email = intent.getStringExtra("email") ?: ""
                                val emailId = intent.getStringExtra("email_id") ?: ""
                                Analytics.reportEvent(
                                    EmailClickActionEvent(
                                        EmailClickActionEvent.Action.NEWS_DETAIL_SHOW,
                                        deepLinkValue, email, emailId, newsId
                                    )
                                )
                            }

                            30 -> {
                                if (DeviceUtils.supportsMap()) {
                                    val mapIntent = Intent(this, SafetyMapActivity::class.java)
                                    mapIntent.putExtra("from", "Push")
                                    startActivity(mapIntent)
                                } else {
                                    val city = LocationHelper.getCurrentCity()
                                    SafetyReportActivity.start(this, city, city.lat, city.lng, 1, 1, "Push")
                                }
                            }

                            // A from-1 intent that reaches here runs checkUpdate, and the call
                            // after routing runs it again; init rewrites from 1 on the launch
                            // intent, so only later intents get here.
                            1 -> notifier.checkUpdate()

                            2 -> {
                                // A zero auto id opens nothing; otherwise the notification-bar
                                // detail opens.
                                val newsAutoId = intent.getLongExtra("intent_param_news", 0L)
                                if (newsAutoId != 0L) {
                                    pendingNewsId = newsAutoId
                                    val newsId = intent.getLongExtra("intent_param_news_id", 0L)
                                    checkDeepLinkNewsConsumed()
                                    hasOpenedDetail = true
                                    NewsDetailNavigator.openNotificationBar(this, newsAutoId, newsId)
                                }
                            }

                            // Push action 2 opens the comment list. Otherwise the detail opens
                            // unless both the auto id and the news id are 0, which returns early
                            // and skips the update check.
                            3, 15 -> {
                                val newsId = intent.getLongExtra("intent_param_news_id", 0L)
                                val objType = intent.getIntExtra("intent_param_news_obj_type", 0)
                                val noticeType = intent.getStringExtra("intent_key_notice_type")
                                if (pushAction == 2) {
                                    CommentListActivity.launcher.start(this, objType, newsId)
                                } else {
                                    val newsAutoId = intent.getLongExtra("intent_param_news", 0L)
                                    if (newsAutoId == 0L && newsId == 0L) {
                                        return
                                    }
                                    pendingNewsId = newsAutoId
                                    checkDeepLinkNewsConsumed()
                                    hasOpenedDetail = true
                                    NewsDetailNavigator.openFromPush(
                                        this, newsAutoId, newsId, false, pushAction,
                                        pushType = noticeType, objType = objType
                                    )
                                }
                            }

                            4 -> {
                                val newsId = intent.getLongExtra("intent_param_news_id", 0L)
                                binding.bottomBar.post {
                                    binding.bottomBar.selectedItemId = R.id.navigation_video
                                    HomeVideoFragment.applyPushNews(videoFragment, newsId)
                                }
                            }

                            5, 6, 17, 22 -> openWeatherDetail("Push")

                            // from 24 opens with source historyToday, 7 and 21 with the default
                            // source. Unlike from 10, a zero auto id is passed on.
                            7, 21, 24 -> {
                                val newsId = intent.getLongExtra("intent_param_news_id", 0L)
                                val newsAutoId = intent.getLongExtra("intent_param_news", 0L)
                                pendingNewsId = newsAutoId
                                checkDeepLinkNewsConsumed()
                                if (24 == from) {
                                    hasOpenedDetail = true
                                    NewsDetailNavigator.openFromPush(
                                        this, newsAutoId, newsId, false, pushAction, "historyToday"
                                    )
                                } else {
                                    hasOpenedDetail = true
                                    NewsDetailNavigator.openFromPush(this, newsAutoId, newsId, false, pushAction)
                                }
                            }

                            14 -> {
                                val newsId = intent.getLongExtra("intent_param_news_id", 0L)
                                val newsAutoId = intent.getLongExtra("intent_param_news", 0L)
                                if (newsAutoId == 0L) {
                                    return
                                }
                                pendingNewsId = newsAutoId
                                checkDeepLinkNewsConsumed()
                                hasOpenedDetail = true
                                NewsDetailNavigator.openMostDiscussedPush(this, newsAutoId, newsId, pushAction)
                            }

                            16 -> startActivity(Intent(this, CouponActivity::class.java))

                            18 -> {
                                // from 18 hands an empty service list to the services screen
                                // through its static pendingServices.
                                val list = ArrayList<LocalServiceModel>()
                                LocalServicesListActivity.pendingServices = list.toMutableList()
                                startActivity(Intent(this, LocalServicesListActivity::class.java))
                            }

                            19 -> {
                                // from 19 waits 300 ms off the main thread, then selects the local
                                // tab on Main; lifecycleScope drops it if the activity is
                                // destroyed meanwhile.
                                lifecycleScope.launch(Dispatchers.Default) {
                                    Thread.currentThread().name
                                    delay(300L)
                                    withContext(Dispatchers.Main) {
                                        binding.bottomBar.selectedItemId = R.id.navigation_local
                                    }
                                }
                            }

                            20 -> {
                                val newsId = intent.getLongExtra("intent_param_news_id", 0L)
                                // from 20 opens notices with open type 1 for the push's news id.
                                val noticeIntent = Intent(this, NoticeActivity::class.java)
                                noticeIntent.putExtra("ext_news_id", newsId)
                                noticeIntent.putExtra("ext_open_type", 1)
                                startActivity(noticeIntent)
                            }

                            23 -> {
                                val newsId = intent.getLongExtra("intent_param_news_id", 0L)
                                val newsAutoId = intent.getLongExtra("intent_param_news", 0L)
                                val objType = intent.getIntExtra("intent_param_news_obj_type", 0)
                                val objTypeOrDefault = intent.getIntExtra("intent_param_news_obj_type", -1)
                                hasOpenedDetail = true
                                NewsDetailNavigator.openPush(
                                    this, newsAutoId, newsId, objTypeOrDefault, objType
                                )
                            }

                            else -> openPlayingAudio()
                        }
                    }
                } else {
                    // Non-push starts: html link, widget, weather widget, shared news or a plain
                    // launch.
                    val from = intent?.getIntExtra("intent_param_from", -1)
                    if (from == 100021 || from == 23) {
                        // news_id falls back to intent_param_news_id; with no id at all the news
                        // tab is selected instead of a detail.
                        val newsAutoId = intent.getLongExtra("news_auto_id", 0L)
                        var newsId = intent.getLongExtra("news_id", 0L)
                        if (newsId == 0L) {
                            newsId = intent.getLongExtra("intent_param_news_id", 0L)
                        }
                        val action = intent.getIntExtra("action", -1)
                        val tag = intent.getStringExtra("tag")
                        val htmlLink = intent.getParcelableExtra<HtmlLinkClickEvent>("htmlLink")
                        if (newsId != 0L) {
                            hasOpenedDetail = true
                            NewsDetailNavigator.openFromHtmlLink(this, newsAutoId, newsId, action, tag, htmlLink)
                        } else {
                            binding.bottomBar.selectedItemId = R.id.navigation_news
                        }
                    } else if (from == 100017) {
                        val newsAutoId = intent.getLongExtra("news_auto_id", 0L)
                        val newsId = intent.getLongExtra("news_id", 0L)
                        // A widget start needs both ids to open a detail; otherwise it opens hot
                        // news with source Widget.
                        if (newsAutoId != 0L && newsId != 0L) {
                            hasOpenedDetail = true
                            NewsDetailNavigator.openWidget(this, newsAutoId, newsId)
                        } else {
                            val hotIntent = Intent(this, HotNewsActivity::class.java)
                            hotIntent.putExtra("from", "Widget")
                            hotIntent.putExtra("location", -1L)
                            startActivity(hotIntent)
                        }
                    } else if (from == 100018) {
                        openWeatherDetail("Widget")
                    } else if (from == 100019) {
                        val newsAutoId = intent.getLongExtra("news_auto_id", 0L)
                        val newsId = intent.getLongExtra("news_id", 0L)
                        val objType = intent.getIntExtra("obj_type", 0)
                        Log.e("preShareNews", "\u4e3b\u9875\u8df3\u8f6c: $newsId | $newsAutoId | $objType")
                        // A shared item needs both ids; video items go to the video tab, others to
                        // the share detail.
                        if (newsAutoId != 0L && newsId != 0L) {
                            if (objType == ObjTypeEnum.Video.type) {
                                openVideo(newsId)
                            } else {
                                hasOpenedDetail = true
                                NewsDetailNavigator.openFbShare(this, newsAutoId, newsId)
                            }
                        }
                    } else if (from == 27) {
                        if (intent.getIntExtra("intent_key_push_action", -1) == 9) {
                            if (AudioService.playbackState != 3 && AudioService.playbackState != 2) {
                                openListenNews()
                            } else {
                                val newsId = intent.getLongExtra("intent_param_news_id", 0L)
                                openListenFullPlay(newsId, AudioService.audioType, "OutMedia", false)
                            }
                        } else {
                            openListenNews()
                        }
                    } else {
                        // Plain launch: playing audio reopens if any, then the last read article
                        // if NewsApplication still has one. expired is true when reading began
                        // more than 600000 ms ago: readStart 11 minutes back gives true, and 0
                        // gives false. With no article, a pending deep link id loads its news with
                        // the hot-word dialog flag set; otherwise stored deep link data is
                        // handled.
                        openPlayingAudio()
                        if (NewsApplication.currentNewsId != -1L) {
                            val expired = NewsApplication.readStart != 0L &&
                                System.currentTimeMillis() - NewsApplication.readStart > 600000L
                            NewsDetailNavigator.openLauncher(
                                this, NewsApplication.currentNewsAutoId, NewsApplication.currentNewsId, expired
                            )
                        } else if (Analytics.deepLinkNewsId != null) {
                            try {
                                MMKV.defaultMMKV().encode("list_show_hot_word_dialog", true)
                            } catch (e: Exception) {
                                e.toString()
                            }
                            loadDeepLinkNews()
                        } else {
                            handleDeepLinkData(intent)
                        }
                    }
                }
                // Resetting intent_param_from to -1 marks the intent handled, so another pass over
                // the same intent object takes the plain-launch branch.
                clearFromExtra(intent)
            }
            // The update check runs after every routed or restored intent, except the early
            // returns in the push cases.
            notifier.checkUpdate()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Stopping the popup queue before super keeps it from showing dialogs while paused; the
     * recommendation popup is dismissed too.
     */
    override fun onPause() {
        popupQueue.running = false
        super.onPause()
        isPaused = true
        try {
            recommendPop?.dismiss()
        } catch (e: Throwable) {
            recordException(e)
        }
    }

    override fun onResume() {
        NewsApplication.backgroundTime = -1L
        NewsApplication.foregroundTime = -1L
        super.onResume()
        // A non-empty changeDayNight value requests a day/night update; it is applied once and the
        // value is cleared.
        val dayNight = try {
            MMKV.defaultMMKV().decodeString("changeDayNight") ?: ""
        } catch (e: Exception) {
            e.toString()
            ""
        }
        if (dayNight.isNotEmpty()) {
            applyDayNightMode()
            try {
                MMKV.defaultMMKV().encode("changeDayNight", "")
            } catch (e: Exception) {
                e.toString()
            }
        }
        popupQueue.running = true
        // The queue resumes and shows its next dialog when something is waiting, showing or
        // pending, or on the first resume after start.
        if (popupQueue.waiting || popupQueue.current != null || popupQueue.pending.isNotEmpty() || isFromShortcut) {
            popupQueue.showNext()
        }
        isPaused = false
        // Unread counts refresh on IO on every resume except the first after start or after a
        // video or local shortcut.
        if (isFromShortcut) {
            isFromShortcut = false
        } else {
            lifecycleScope.launch(Dispatchers.IO) {
                viewModel.refreshUnreadCount()
            }
        }
        CoroutineHelper.appScope.launch {
            DateUtils.updateActiveDay()
        }
        // Done at most once, before the first draw after init.
        if (pendingPreDrawAction) {
            pendingPreDrawAction = false
            binding.root.doOnPreDraw {
                checkLocationPermissionGuide()
            }
        }
    }

    /**
     * Saves the current tab to MMKV rather than the Bundle, updating an existing bean so its other
     * fields stay. init reads it back on the next start; onCreate drops it for push and shortcut
     * starts, and the third back press removes it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val bean = try {
            val json = try {
                MMKV.defaultMMKV().decodeString("restore_main_bean") ?: ""
            } catch (e: Exception) {
                e.toString()
                ""
            }
            getGson().fromJson(json, MainRestoreBean::class.java)
        } catch (e: Exception) {
            e.toString()
            null
        }
        val saveBean = if (bean == null) {
            MainRestoreBean(currentTag)
        } else {
            bean.currentTag = currentTag
            bean
        }
        try {
            val json = getGson().toJson(saveBean)
            try {
                MMKV.defaultMMKV().encode("restore_main_bean", json)
            } catch (e: Exception) {
                e.toString()
            }
        } catch (e: Exception) {
            e.toString()
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * first_request_hot_word_dialog turns false at the first stop and is only written while it is
     * still true.
     */
    override fun onStop() {
        super.onStop()
        var firstRequest = true
        try {
            firstRequest = MMKV.defaultMMKV().decodeBool("first_request_hot_word_dialog", true)
        } catch (e: Exception) {
            e.toString()
        }
        if (firstRequest) {
            try {
                MMKV.defaultMMKV().encode("first_request_hot_word_dialog", false)
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    /**
     * Inflates with attachToParent false, so placing the root in container is left to the caller.
     */
    override fun createBinding(container: ViewGroup?): ActivityMainBinding {
        return ActivityMainBinding.inflate(layoutInflater, container, false)
    }

    /**
     * Wires event-bus and LiveData observers to the badge, tab and refresh helpers, sets up the
     * post button and, when needed, the location permission launcher.
     */
    override fun setupViews() {
        observeActivityEvent<TaskCompleteEvent>(Dispatchers.Main.immediate) {
            updateMeBadge(0)
        }
        observeEvent<ForyouFirstPageNewsEvent>(Dispatchers.Main.immediate, Lifecycle.State.CREATED, false) {
            loadDeepLinkNews()
        }
        observeEvent<TodayFirstPageNewsEvent>(Dispatchers.Main.immediate, Lifecycle.State.CREATED, false) {
            loadDeepLinkNews()
        }
        // The queue's shortcut offer asks the launcher to pin the shortcut; the queue itself moves
        // on 300 ms later (moving it here too would post the offer again, without end).
        observeEvent<AddAppShortCutEvent>(Dispatchers.Main.immediate, Lifecycle.State.CREATED, false) {
            ShortcutEventHandler(this)(it)
        }
        viewModel.unreadCount.observe(this) {
            updateMeBadge(it ?: 0)
        }
        // A refresh result plays one icon turn; RefreshEndEvent then cancels the animator and
        // RefreshResetEvent stops it as well.
        viewModel.refreshResult.observe(this) {
            updateRefreshIcon(true, 1)
        }
        // A positive local news count shows the local badge; nothing here hides it, only
        // hideLocalBadge when switching to local.
        viewModel.localNewsCount.observe(this) {
            if ((it ?: 0) > 0) {
                binding.bottomBar.getOrCreateBadge(R.id.navigation_local).setVisible(true)
            }
        }
        viewModel.couponVisible.observe(this) {
            updateMeBadge(0)
        }
        observeEvent<SubscribeEvent>(Dispatchers.Main.immediate, Lifecycle.State.CREATED, false) {
            updateMeBadge(0)
        }
        observeEvent<NewLocalNewsEvent>(Dispatchers.Main.immediate, Lifecycle.State.CREATED, false) {
            binding.bottomBar.getOrCreateBadge(R.id.navigation_local).setVisible(true)
        }
        observeEvent<LocationModifyOpenEvent>(Dispatchers.Main.immediate, Lifecycle.State.CREATED, false) {
            binding.bottomBar.selectedItemId = R.id.navigation_local
        }
        observeEvent<LocationEvent>(Dispatchers.Main.immediate, Lifecycle.State.CREATED, false) {
            setLocalMenuItem()
        }
        observeEvent<LocationGuideEvent>(Dispatchers.Main.immediate, Lifecycle.State.CREATED, false) {
            showLocationGuideIfNeeded()
        }
        observeEvent<RefreshEndEvent>(Dispatchers.Main.immediate, Lifecycle.State.CREATED, false) {
            updateRefreshIcon(true, 0)
        }
        observeEvent<RefreshResetEvent>(Dispatchers.Main.immediate, Lifecycle.State.CREATED, false) {
            updateRefreshIcon(false, 0)
        }
        observeEvent<SwitchNavBottomEvent>(Dispatchers.Main.immediate, Lifecycle.State.CREATED, false) {
            binding.bottomBar.selectedItemId = R.id.navigation_news
        }
        observeEvent<MainForyouEvent>(Dispatchers.Main.immediate, Lifecycle.State.CREATED, false) {
            binding.bottomBar.selectedItemId = R.id.navigation_news
        }
        observeEvent<LoadDeepLink>(Dispatchers.Main.immediate, Lifecycle.State.CREATED, true) {
            handleDeepLinkData(intent)
        }
        observeEvent<RestartAppCommand>(Dispatchers.Main.immediate, Lifecycle.State.CREATED, false) {
            recreate()
        }
        observeEvent<DayNightEvent>(Dispatchers.Main.immediate, Lifecycle.State.CREATED, false) {
            applyDayNightMode()
        }
        observeEvent<PostUserContentEvent>(Dispatchers.Main.immediate, Lifecycle.State.CREATED, false) {
            updateMeBadge(0)
        }
        observeEvent<OpenMainVideoEvent>(Dispatchers.Main.immediate, Lifecycle.State.CREATED, false) {
            binding.bottomBar.selectedItemId = R.id.navigation_video
        }
        viewModel.taskState.observe(this) {
            updateMeBadge(0)
        }
        // click is the debounced click listener, so quick repeat taps do not open the post screen
        // twice.
        binding.ivPost.click {
            Analytics.logEvent("Home_Post_Cick")
            PostActivity.start(this, 0)
        }
        val tabGuideShown = try {
            MMKV.defaultMMKV().decodeBool("key_is_show_first_location_tab_guid", false)
        } catch (e: Exception) {
            e.toString()
            false
        }
        // A granted result starts location updates and refreshes the local menu item; a denial
        // does nothing.
        if (!tabGuideShown) {
            if (ContextCompat.checkSelfPermission(
                    applicationContext, "android.permission.ACCESS_COARSE_LOCATION"
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                locationPermissionLauncher =
                    registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                        if (granted) {
                            LocationHelper().startPositionUpdates(this, true, LocationResultCallback {
                                setLocalMenuItem()
                            })
                        }
                    }
            }
        }
    }

    /**
     * Selects the video tab and hands newsId to it on a later main-thread pass.
     */
    fun openVideo(newsId: Long) {
        binding.bottomBar.post {
            binding.bottomBar.selectedItemId = R.id.navigation_video
            HomeVideoFragment.applyPushNews(videoFragment, newsId)
        }
    }

    /**
     * Marks an intent as handled by resetting from to -1, a value isFromPush treats as non-push.
     */
    fun clearFromExtra(intent: Intent?) {
        intent?.putExtra("intent_param_from", -1)
    }

    companion object {
        @JvmField
        var isLocationDialogShown = false

        @JvmField
        var canShowHomeDialog = true

        /**
         * The last tab shown; switchTab reads it as the previous tab and updateRefreshIcon picks
         * its menu item from it.
         */
        @JvmField
        var currentTag: String = HomeDailyFragment::class.java.name

        @JvmField
        var hasShownGuide = false

        /**
         * Each builder targets NotifySplashActivity and stores a PushClickParameter under
         * intent_param_click. Safety pushes use from 30.
         */
        fun createSafetyPushIntent(eventFun: String, pushId: String, noticeType: String): Intent {
            val intent = Intent(NewsApplication.INSTANCE, NotifySplashActivity::class.java)
            intent.putExtra(
                "intent_param_click",
                PushClickParameter(10013, 30, 0, eventFun, noticeType, pushId, eventFun)
            )
            return intent
        }

        /**
         * Fields come from the non-null news, with jumpPape passed as the jump page.
         */
        fun createNewsPushIntent(
            notifyId: Int,
            pushId: String,
            from: Int,
            news: News,
            noticeType: String,
            eventFun: String,
            pushAction: Int = 0,
            isHeadsUp: Boolean = false
        ): Intent {
            val intent = Intent(NewsApplication.INSTANCE, NotifySplashActivity::class.java)
            intent.putExtra(
                "intent_param_click",
                PushClickParameter(
                    notifyId, from, pushAction, eventFun, noticeType, pushId, news.jumpPape,
                    news.objType, news.newsId, news.resId, news.id, isHeadsUp = isHeadsUp
                )
            )
            return intent
        }

        fun createSysPushIntent(
            from: Int,
            eventFun: String = "",
            noticeType: String = "",
            pushId: String = "",
            exData: Map<String, String> = emptyMap()
        ): Intent {
            val intent = Intent(NewsApplication.INSTANCE, NotifySplashActivity::class.java)
            // An empty or missing jump_page in exData becomes the literal string jump_page; every
            // exData entry is also copied onto the intent as a string extra.
            val page = exData["jump_page"] ?: ""
            val jumpPage = if (page.isEmpty()) "jump_page" else page
            intent.putExtra(
                "intent_param_click",
                PushClickParameter(
                    from = from, eventFun = eventFun, noticeType = noticeType,
                    pushId = pushId, jumpPage = jumpPage
                )
            )
            if (exData.isNotEmpty()) {
                for ((key, value) in exData) {
                    intent.putExtra(key, value)
                }
            }
            return intent
        }

        fun createHistoryTodayIntent(news: News): Intent {
            val intent = Intent(NewsApplication.INSTANCE, NotifySplashActivity::class.java)
            intent.putExtra(
                "intent_param_click",
                PushClickParameter(
                    10008, 24, 0, "HistoryTodayNews", news.noticeType, news.pushId,
                    news.jumpPape, news.objType, news.newsId, news.resId
                )
            )
            return intent
        }

        /**
         * news may be null: numeric fields fall back to 0, texts to null, and mediaId becomes the
         * string "null", because toString on a null Long gives that.
         */
        fun createLocalPushIntent(
            notifyId: Int,
            from: Int,
            news: News?,
            pushId: Int,
            pushAction: Int,
            funEvent: String = ""
        ): Intent {
            val intent = Intent(NewsApplication.INSTANCE, NotifySplashActivity::class.java)
            intent.putExtra(
                "intent_param_click",
                PushClickParameter(
                    notifyId = notifyId,
                    from = from,
                    pushAction = pushAction,
                    eventFun = funEvent,
                    noticeType = news?.pushType?.toString(),
                    pushId = pushId.toString(),
                    objType = news?.objType ?: 0,
                    newsId = news?.newsId ?: 0L,
                    resId = news?.resId ?: 0,
                    id = news?.id ?: 0L,
                    eventId = news?.eventId,
                    mediaId = (news?.mediaId).toString(),
                    recommendType = news?.recommendType,
                    stateName = news?.stateName,
                    cityName = news?.cityName,
                    iso = news?.iso,
                    isHeadsUp = false
                )
            )
            return intent
        }

        fun createNoticeTypeIntent(notifyId: Int, from: Int, noticeType: String?, funEvent: String): Intent {
            val intent = Intent(NewsApplication.INSTANCE, NotifySplashActivity::class.java)
            intent.putExtra(
                "intent_param_click",
                PushClickParameter(
                    notifyId = notifyId, from = from, eventFun = funEvent,
                    noticeType = noticeType, isHeadsUp = false
                )
            )
            return intent
        }

        /**
         * Weather pushes use from 5 with the given notify id.
         */
        fun createWeatherPushIntent(eventFun: String, pushId: String, notifyId: Int, noticeType: String): Intent {
            val intent = Intent(NewsApplication.INSTANCE, NotifySplashActivity::class.java)
            intent.putExtra(
                "intent_param_click",
                PushClickParameter(notifyId, 5, 0, eventFun, noticeType, pushId)
            )
            return intent
        }

        /**
         * True only for the listed from values; a missing extra (-1) or null intent gives false.
         * onNewIntent routes these through its push branch.
         */
        fun isFromPush(intent: Intent?): Boolean {
            val from = intent?.getIntExtra("intent_param_from", -1)
            return from == 2 || from == 3 || from == 7 || from == 21 || from == 5 || from == 6 ||
                from == 1 || from == 100016 || from == 9 || from == 10 || from == 29 || from == 12 ||
                from == 14 || from == 16 || from == 15 || from == 17 || from == 18 || from == 19 ||
                from == 20 || from == 22 || from == 26 || from == 24 || from == 4 || from == 27 ||
                from == 30 || from == 31 || from == 32
        }

        /**
         * Only an exact server_push_type match counts; a null intent gives false.
         */
        fun isServerPush(intent: Intent?): Boolean {
            if (intent == null) {
                return false
            }
            return intent.getStringExtra("server_push_type") == "20001"
        }

        fun isAddAccount(intent: Intent?): Boolean {
            return intent?.getBooleanExtra("addAccount", false) ?: false
        }

        /**
         * A null intent, missing jump_page or empty jump_page all give false.
         */
        fun hasJumpPage(intent: Intent?): Boolean {
            return !intent?.getStringExtra("jump_page").isNullOrEmpty()
        }
    }
}
