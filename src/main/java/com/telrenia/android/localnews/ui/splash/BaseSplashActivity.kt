/*
 * Runs the app's launch screen. init() updates launch counters kept in MMKV and picks one of two
 * splash layouts. It logs how the app was opened and starts SDK, ad and feed setup on background
 * scopes. It then routes to the new-user guide, a once-a-day permission dialog, or the splash
 * animation and open ad. The paths shown end in goNewUserGuide, which starts
 * NewGuideCountryActivity and finishes, or in SplashTasks.goMain. Flags such as hasJumped,
 * isForeground and pendingGuide, plus MMKV keys like "boot_time", carry state between these steps
 * and across the lifecycle callbacks. Subclasses supply observeData, which init calls after the
 * view model's data load is launched, and prepareLayout.
 */
package com.telrenia.android.localnews.ui.splash

import api.UserSession
import app.ad.AdHelper
import adplatform.BackupAdPlatform
import adplatform.DefaultAdPlatform
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.View
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import app.ui.base.BaseBottomDialogFragment
import com.facebook.applinks.AppLinkData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.LaunchState
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.LoadDeepLink
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.weather.data.WeatherConst
import com.optimobi.ads.optAdApi.bean.OptAdPlatform
import com.tencent.mmkv.MMKV
import app.session.RemoteConfigs
import com.telrenia.android.dailynews.databinding.ActivitySplash2Binding
import com.telrenia.android.dailynews.databinding.ActivitySplashBinding
import deeplink.FacebookAppLinkHandler
import display.ScreenAdapter
import feed.FeedCache
import feed.FeedPreloader
import app.dialog.NotificationPermissionDialog as FsiGuideDialog
import app.dialog.PermissionAcceptFsiDialog
import app.dialog.PermissionDialog
import app.dialog.NotificationPermissionDialog3 as PermissionGuideDialog
import task.TaskRunner
import json.GsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import language.LanguageHelper
import location.CityLocateTask
import location.CityLocator
import location.DefaultCityCallback
import news.NewsPreloader
import openad.OpenAdCallback
import openad.OpenAdManager
import com.telrenia.android.localnews.service.FCMService
import sdk.AdSdk
import sdk.SdkState
import sdk.ViewModelCallbacks
import app.splash.SplashProgressHandler
import app.splash.PreferenceChangeListener
import app.splash.AfConversionListener
import splash.SplashTasks
import app.splash.SplashViewModel
import app.splash.WeatherUpdateAction
import app.push.notify.SyncNoticeConfig
import app.news.util.AppCoroutineScope
import app.news.util.EventTracker
import permission.PermissionHelper
import app.news.util.PushPrefStore
import utils.StatusBarUtils
import app.news.util.setStatusBarColor
import app.news.util.DateUtils
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base splash screen; a subclass fills in how data is observed and how the layout is prepared, and
 * this class owns the launch bookkeeping and the routing out of the splash.
 */
abstract class BaseSplashActivity : AppCompatActivity() {
    /**
     * Companion flags live for the whole process, so they keep their values when the splash
     * activity is recreated or opened again.
     */
    companion object {
        /**
         * Set to true in adCallback.onAdShow; this class only sets it and does not reset it.
         */
        var isOpenAdShown = false
        /**
         * Set when the open ad is clicked; init reads it together with intent_param_from 15 to
         * skip straight to the main screen.
         */
        var isAdClicked = false
        var adLoadFinished = false

        /**
         * Returns the per-day launch count that init keeps under "mmkv_launch_number_one_day", or
         * 0 when the key is absent or MMKV throws.
         */
        fun todayCount(): Int {
            var count = 0
            try {
                count = MMKV.defaultMMKV().decodeInt("mmkv_launch_number_one_day", 0)
            } catch (e: Exception) {
                e.toString()
            }
            return count
        }
    }

    /**
     * Non-null only when init inflates ActivitySplashBinding; with the ActivitySplash2Binding
     * layout it stays null, so every binding?. update in this class does nothing.
     */
    var binding: ActivitySplashBinding? = null
    var isDataLoaded = false
    /**
     * The view model is created on first access of viewModel, using this activity's ViewModelStore
     * and default factory, so it survives configuration changes like any activity-scoped view
     * model.
     */
    private val viewModelLazy = ViewModelLazy(
        SplashViewModel::class,
        ViewModelStoreProvider(this),
        ViewModelFactoryProvider(this)
    )
    /**
     * Replaced in showSplashFromGuid by the remote config "AD_ScreenLoad_Time", or by 5000 when
     * that value is missing or not a number.
     */
    var screenLoadTime = 3000
    /**
     * Total time spread over the six animated splash views; with 2000 ms the step between views is
     * 333 ms.
     */
    var animationDuration = 2000
    val logTag = "SplashLog"
    var isWeatherShown = false
    var isAdShown = false
    var isNewsShown = false
    /**
     * Guard for jumpNext so the ad-failure, resume and other callers leave the splash only once.
     */
    var hasJumped = false
    /** Set by goMain, so a second call while it waits does not start MainActivity twice. */
    var isNavigating = false
    /** Set by SplashProgressHandler when the progress ends the splash, so it moves on once. */
    var navigationStarted = false
    var layoutPrepared = false
    /**
     * Job from onResume; cancelled in onPause and in clearRestoreDataAndRun so the resume check
     * cannot outlive the foreground period.
     */
    var resumeJob: Job? = null
    /**
     * Preferences file read for the deferred deep link; the change listener is registered on it in
     * init and removed in onDestroy.
     */
    var deepLinkPrefs: SharedPreferences? = null
    /**
     * MMKV key holding the last deferred deep link already reported, so the same link is reported
     * only once.
     */
    val ddlDeepLinkKey = "key_ddl_deep_link"
    var prefListener: PreferenceChangeListener? = null
    /**
     * Keeps showSplashFromGuid from adding a second weather or progress observer when it runs
     * again on the same activity.
     */
    var isObserving = false
    /**
     * True between onResume and onPause; goNewUserGuide defers its work while this is false.
     */
    var isForeground = false
    /**
     * Saved arguments of a goNewUserGuide call made in the background; onResume replays the call
     * once and clears the flag.
     */
    var pendingGuide = false
    var pendingGuideShowPermission = false
    /**
     * Value of "boot_time" read before init increments it, so 0 means this is the first launch and
     * selects the new-user paths.
     */
    var bootTime = 0
    /**
     * Dismissed and cleared in onDestroy so a guide dialog does not stay attached to a destroyed
     * activity.
     */
    var guideDialog: BaseBottomDialogFragment<*>? = null

    /**
     * Callback handed to OpenAdManager for both the open ad and the interstitial chosen in
     * showSplashAd.
     */
    val adCallback = object : OpenAdCallback {

        // Marks the ad as shown both process-wide and for this activity, counts it in AdHelper,
        // and stores the show time in whole seconds under "key_ad_open_ad_show_last_time".
        override fun onAdShow(platformId: Int?) {
            isOpenAdShown = true
            AdHelper.openAdShowCount++
            isAdShown = true
            val now = System.currentTimeMillis()
            val time = now / 1000
            try {
                MMKV.defaultMMKV().encode("key_ad_open_ad_show_last_time", time)
            } catch (e: Exception) {
                e.toString()
            }
            if (platformId != null) {
                OptAdPlatform.getPlatFormName(platformId)
            }
            DateFormat.format("hh:mm:ss", time * 1000).toString()
        }

        // A failed ad moves on at once through jumpNext, which ignores the call if the splash
        // already left.
        override fun onAdFailed() {
            jumpNext()
        }

        // Overwrites the same time key as onAdShow, so the key ends up holding the later of show
        // and close; leaving the splash after the ad goes through onResume, which calls jumpNext
        // once isAdShown is set.
        override fun onClose() {
            val now = System.currentTimeMillis()
            val time = now / 1000
            try {
                MMKV.defaultMMKV().encode("key_ad_open_ad_show_last_time", time)
            } catch (e: Exception) {
                e.toString()
            }
            DateFormat.format("hh:mm:ss", time * 1000).toString()
        }

        override fun onAdClick() {
            isAdClicked = true
        }
    }

    /**
     * Each AtomicBoolean lets its action run at most once per activity instance, even if called
     * again.
     */
    val screenShowLogged = AtomicBoolean(false)
    val openAppLogged = AtomicBoolean(false)
    val guideStarted = AtomicBoolean(false)

    val viewModel: SplashViewModel
        get() = viewModelLazy.value

    /**
     * Cancels the pending resume check, deletes the two restore keys, then runs the action; each
     * delete has its own try so a failure in one still lets the other and the action run.
     */
    fun clearRestoreDataAndRun(action: () -> Unit) {
        resumeJob?.cancel()
        try {
            MMKV.defaultMMKV().removeValueForKey("restore_main_bean")
        } catch (e: Exception) {
            e.toString()
        }
        try {
            MMKV.defaultMMKV().removeValueForKey("deep_link_livedata")
        } catch (e: Exception) {
            e.toString()
        }
        action.invoke()
    }

    /**
     * Chooses between the open ad and the interstitial by eCPM, shows it, and falls back to
     * jumpNext whenever nothing is shown.
     */
    fun showSplashAd() {
        val mScene = try {
            MMKV.defaultMMKV().decodeInt("boot_time")
        } catch (e: Exception) {
            e.toString()
            0
        }
        // After init's increment, "boot_time" is 1 on the first launch, which selects the new-user
        // ad scene.
        val from = if (mScene == 1) "Open_Screen_NewUserGuid" else "Open_Screen"
        val callBack = adCallback
        var success = true
        if (!AdHelper.isAdBlocked()) {
            // 选择 eCPM 最高的开屏广告
            val ecpms = doubleArrayOf(
                if (OpenAdManager.hasOpenAd()) OpenAdManager.openAd.isReady().ecpm else -1.0,
                if (from != "Open_Screen_NewUserGuid" && OpenAdManager.hasInterAd()) OpenAdManager.interAd.isReady().ecpm else -1.0
            )
            // indexOfFirst takes the first maximum, so the open ad wins a tie; for example {1.2,
            // 3.4} picks index 1, the interstitial, and {-1.0, -1.0} picks index 0.
            val maxEcpm = ecpms.maxOrNull()
            val index = if (maxEcpm != null) ecpms.indexOfFirst { it == maxEcpm } else -1
            if (!AdHelper.checkSkipAd(null, from, false)) {
                success = when (index) {
                    0 -> OpenAdManager.showOpenAd(this, from, callBack)
                    1 -> OpenAdManager.showInterAd(this, from, callBack)
                    else -> {
                        OpenAdManager.openAd.shouldShow(from)
                        false
                    }
                }
            } else {
                success = false
            }
        } else {
            success = false
        }
        // A false result from the show call or from the skip and block checks ends the splash; a
        // shown ad is reported to SplashTasks on the IO dispatcher.
        if (!success) {
            jumpNext()
        } else {
            lifecycleScope.launch(Dispatchers.IO) {
                SplashTasks.onSplashAdShown(this@BaseSplashActivity)
            }
        }
    }

    abstract fun observeData()
    abstract fun prepareLayout()

    /**
     * Runs from onCreate after super.onCreate; it sets the content view, so it must run before
     * anything touches binding or the root view.
     */
    fun init() {
        val gyFrom = try {
            MMKV.defaultMMKV().decodeBool("key_gy_from", false)
        } catch (e: Exception) {
            e.toString()
            false
        }
        // The conversion listener is attached only while "key_gy_from" is false.
        if (!gyFrom) {
            SdkState.referrerListener = AfConversionListener(this)
        }
        // 记录权限指导首次时间
        val firstDay = try {
            MMKV.defaultMMKV().decodeLong("permission_guide_first_day")
        } catch (e: Exception) {
            e.toString()
            0L
        }
        // Written only once, when the stored value is still 0, so it keeps the first day the
        // permission guide could run.
        if (firstDay == 0L) {
            try {
                MMKV.defaultMMKV().encode("permission_guide_first_day", System.currentTimeMillis())
            } catch (e: Exception) {
                e.toString()
            }
        }
        val launchNumberOneDay = try {
            MMKV.defaultMMKV().decodeInt("mmkv_launch_number_one_day", 0)
        } catch (e: Exception) {
            e.toString()
            0
        }
        // The current time is a fallback only if MMKV throws; a missing key reads as 0, and the 0
        // check below then treats the first launch as the same day.
        var launchDay = System.currentTimeMillis()
        try {
            launchDay = MMKV.defaultMMKV().decodeLong("mmkv_launch_date")
        } catch (e: Exception) {
            e.toString()
        }
        val launchDayText = DateUtils.formatDateDash(launchDay)
        val now = System.currentTimeMillis()
        // 跨天后重置每日计数
        if (launchDayText != DateUtils.formatDateDash(now) && launchDay != 0L) {
            try {
                MMKV.defaultMMKV().encode("mmkv_key_insert_scene_show_number_one_day", 0)
            } catch (e: Exception) {
                e.toString()
            }
            try {
                MMKV.defaultMMKV().encode("mmkv_key_ad_block_guide_show", false)
            } catch (e: Exception) {
                e.toString()
            }
            try {
                MMKV.defaultMMKV().encode("mmkv_key_reward_used_time", 0)
            } catch (e: Exception) {
                e.toString()
            }
            try {
                MMKV.defaultMMKV().encode("mmkv_launch_number_one_day", 1)
            } catch (e: Exception) {
                e.toString()
            }
        } else {
            try {
                MMKV.defaultMMKV().encode("mmkv_launch_number_one_day", launchNumberOneDay + 1)
            } catch (e: Exception) {
                e.toString()
            }
        }
        val firstOpenAppTime = try {
            MMKV.defaultMMKV().decodeLong("first_open_app_time")
        } catch (e: Exception) {
            e.toString()
            0L
        }
        DateUtils.getDaysSince(firstOpenAppTime)
        // A first-open time from an earlier day marks the user as type 2 for AdHelper; a missing
        // time of 0 leaves the type unchanged.
        if (!DateUtils.isToday(firstOpenAppTime) && firstOpenAppTime != 0L) {
            AdHelper.userType = 2
        }

        // Saved only after the day comparison above, so the next launch compares against this
        // launch.
        try {
            MMKV.defaultMMKV().encode("mmkv_launch_date", now)
        } catch (e: Exception) {
            e.toString()
        }
        // Per-session ad and preload counters are reset on every splash start.
        AdHelper.insertAdShowCount = 0
        AdHelper.openAdShowCount = 0
        AdHelper.rewardAdShowCount = 0
        FeedCache.loadCount = 0
        AdHelper.hasShownAd = false
        NewsPreloader.isLoading = false
        NewsPreloader.isLoaded = false

        val bootFirstTimestamp = try {
            MMKV.defaultMMKV().decodeInt("key_boot_first_timestamp")
        } catch (e: Exception) {
            e.toString()
            0
        }
        // Stores the first boot time once, in seconds as an Int.
        if (bootFirstTimestamp == 0) {
            try {
                MMKV.defaultMMKV().encode("key_boot_first_timestamp", (System.currentTimeMillis() / 1000).toInt())
            } catch (e: Exception) {
                e.toString()
            }
        }

        // Read before the increment further down, so bootTime is 0 on the first launch, 1 on the
        // second, and so on.
        var bootTimeValue = try {
            MMKV.defaultMMKV().decodeInt("boot_time")
        } catch (e: Exception) {
            e.toString()
            0
        }
        bootTime = bootTimeValue
        LaunchState.isNormalLaunch = !MainActivity.isFromPush(intent)
        val integerExtra = intent?.getIntExtra("intent_param_from", -1)
        FCMService.fetchFcmToken()
        // A launch whose intent_param_from is 100017 and that carries a non-zero news_id passes
        // that id to LaunchState.
        if (integerExtra != null && integerExtra == 100017) {
            val newsId = intent.getLongExtra("news_id", 0L)
            if (newsId != 0L) {
                LaunchState.newsId = newsId
            }
        }
        com.blankj.utilcode.util.NotificationUtils.areNotificationsEnabled()

        // When the first-open time is today and this is the first launch, the second layout is
        // used and binding stays null; otherwise the standard layout is bound.
        val isQuit = DateUtils.isToday(MMKV.defaultMMKV().decodeLong("first_open_app_time"))
        val viewBinding: ViewBinding
        if (isQuit && bootTime == 0) {
            setStatusBarColor(this, ContextCompat.getColor(this, R.color.c1))
            val splash2Binding = ActivitySplash2Binding.inflate(layoutInflater)
            viewBinding = splash2Binding
            setContentView(splash2Binding.root)
        } else {
            setStatusBarColor(this, ContextCompat.getColor(this, R.color.splash_status))
            val splashBinding = ActivitySplashBinding.inflate(layoutInflater)
            binding = splashBinding
            setContentView(splashBinding.root)
            viewBinding = splashBinding
        }
        // The deferred link in this preferences file is compared with the copy saved in MMKV; only
        // a changed value is reported and saved, and two empty values count as equal.
        deepLinkPrefs = getSharedPreferences(
            "google.analytics.deferred.deeplink.prefs",
            Context.MODE_PRIVATE
        )
        val firebaseDeeplink = deepLinkPrefs?.getString("deeplink", "")
        val deepLink = try {
            MMKV.defaultMMKV().decodeString(ddlDeepLinkKey) ?: ""
        } catch (e: Exception) {
            e.toString()
            ""
        }
        if (deepLink != firebaseDeeplink) {
            EventTracker.onDeferredDeepLink(firebaseDeeplink)

            try {
                MMKV.defaultMMKV().encode(ddlDeepLinkKey, firebaseDeeplink ?: "")
            } catch (e: Exception) {
                e.toString()
            }
        }
        // 注册 Shared preference 变化回调
        val listener = PreferenceChangeListener(this@BaseSplashActivity)
        prefListener = listener
        deepLinkPrefs?.registerOnSharedPreferenceChangeListener(listener)
        // Reading viewModel here creates the view model before the tasks and the data load are
        // launched; observeData then attaches to LiveData that may already hold values.
        val splashViewModel = viewModel
        TaskRunner.run(this@BaseSplashActivity, ViewModelCallbacks(splashViewModel, 2))
        splashViewModel.viewModelScope.launch {
            SplashTasks.loadSplashData(splashViewModel)
        }
        observeData()
        // A stored deep-link event is read as JSON; an empty string or a parse error gives null,
        // and only a non-null event is posted.
        val loadDeepLink = try {
            val json = try {
                MMKV.defaultMMKV().decodeString("deeplink_event_key") ?: ""
            } catch (e: Exception) {
                e.toString()
                ""
            }
            GsonProvider.getGson().fromJson(json, LoadDeepLink::class.java)
        } catch (e: Exception) {
            e.toString()
            null
        }
        loadDeepLink.toString()
        if (loadDeepLink != null) {
            EventTracker.postDeepLink(loadDeepLink)
        }

        // Runs on the app-wide scope, so it continues after the splash finishes; it preloads the
        // feed, then does the interact and ad setup.
        AppCoroutineScope.scope.launch {
            FeedPreloader.preload()
            var needInteractInit = false
            // The in-memory flag and the persisted "first_interact_booted" key together make the
            // eager AdSdk.init run only on the first such launch.
            if (!EventTracker.isInteractBooted) {
                val alreadyInteractBoot = try {
                    MMKV.defaultMMKV().decodeBool("first_interact_booted", false)
                } catch (e: Exception) {
                    e.toString()
                    false
                }
                needInteractInit = !alreadyInteractBoot
            }
            if (needInteractInit) {
                EventTracker.isInteractBooted = true
                try {
                    MMKV.defaultMMKV().encode("first_interact_booted", true)
                } catch (e: Exception) {
                    e.toString()
                }
                AdSdk.isLazyInit = false
                AdSdk.init(this@BaseSplashActivity)
            }
            val context = LanguageHelper.wrapContext(this@BaseSplashActivity) ?: this@BaseSplashActivity
            AppLinkData.fetchDeferredAppLinkData(context, FacebookAppLinkHandler)
            // Without a logged-in user the ad load waits 1.5 s before starting.
            if (UserSession.getUser() == null) {
                delay(1500L)
            }
            AdHelper.loadAllAdAfterInit()
            AdSdk.register(DefaultAdPlatform.getInstance())
            AdSdk.register(BackupAdPlatform())
            SyncNoticeConfig.syncNoticeConfig()
        }

        // The count stops rising at 3: stored values go 0, 1, 2, 3 and then stay at 3.
        if (bootTimeValue < 3) {
            bootTimeValue++
            try {
                MMKV.defaultMMKV().encode("boot_time", bootTimeValue)
            } catch (e: Exception) {
                e.toString()
            }
        }
        // Rating-prompt flags in PushPrefStore: after a completed supplementary rating the review
        // guide is turned off; otherwise it is turned on from the second boot recorded in
        // PushPrefStore.
        val rateHelper = PushPrefStore
        val prevRate = rateHelper.getBoolean("grade_review_supplement", false)
        if (rateHelper.contains("grade_view") && prevRate) {
            rateHelper.putBoolean("show_guide_review", false)
        } else {
            if (rateHelper.getInt("boot_time") >= 2) {
                rateHelper.putBoolean("show_guide_review", true)
            }
            if (!rateHelper.getBoolean("grade_done", false)) {
                if (DateUtils.formatDateDash(rateHelper.getLong("grade_review_dismiss_time", 0L)) != DateUtils.formatDateDash(System.currentTimeMillis())) {
                    System.currentTimeMillis()
                    val firstDismissTime = rateHelper.getLong("grade_review_dismiss_time", 0L)
                    // With getDaysSince returning 4 or more since the first dismissal, and no
                    // supplementary rating, "grade_view" is reset to false.
                    if (firstDismissTime != 0L && DateUtils.getDaysSince(firstDismissTime) - 1 >= 3 && !prevRate) {
                        rateHelper.putBoolean("grade_view", false)
                    }
                }
            }
        }
        // log收集
        if (bootTimeValue == 1) {
            val fromName = when {
                MainActivity.isFromPush(intent) -> if (intent?.getIntExtra("intent_param_from", -1) == 2) "NewUserNotification" else "NewUserPush"
                else -> "NewUserGuid"
            }
            logOpenScreen(fromName)
        } else {
            val fromName = when (intent?.getIntExtra("intent_param_from", -1)) {
                -1 -> if (intent != null) {
                    // A plain launch is split by whether Android flagged it as launched from
                    // recents, for example "Common,History=1".
                    if ((intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) "Common,History=0" else "Common,History=1"
                } else {
                    "Common"
                }
                2 -> "NotificationBar"
                20, 3, 4, 12, 14, 15, 5, 6 -> "Push"
                13 -> "DeskShortCut"
                100017, 100018 -> "Widget"
                else -> "Others"
            }
            logOpenScreen(fromName)
        }
        // The OpenApp source checks the intent action first, so a shorts action logs
        // "LongIcon_video" whatever intent_param_from says.
        val fromExtra = intent?.getIntExtra("intent_param_from", -1)
        val action = intent?.action ?: ""
        val fromIntent = when {
            action == "com.telrenia.android.dailynews.intent.shorts" -> "LongIcon_video"
            action == "com.telrenia.android.dailynews.intent.local" -> "LongIcon_local"
            action == "com.telrenia.android.dailynews.intent.foryou" -> "LongIcon_foryou"
            fromExtra == 2 -> "NotificationBar"
            MainActivity.isServerPush(intent) || MainActivity.isFromPush(intent) -> "Push"
            fromExtra == 13 -> "DeskShortCut"
            fromExtra == 100017 || fromExtra == 100018 -> "Widget"
            else -> "Others"
        }
        logOpenApp(fromName = fromIntent)
        // For intent_param_from 15 after an ad click, the splash goes straight to the main screen
        // and skips the dialogs, the ads and the animation below.
        if (intent?.getIntExtra("intent_param_from", -1) == 15 && isAdClicked) {
            lifecycleScope.launch {
                SplashTasks.goMain(this@BaseSplashActivity, null)
            }
            return
        }

        rateHelper.putList("mmkv_key_candidates", ArrayList<Any>())
        // A second ad load runs one second later unless the activity is already finishing.
        lifecycleScope.launch(Dispatchers.IO) {
            delay(1000)
            if (!isFinishing) {
                AdHelper.loadAllAdAfterInit()
            }
        }
        // For a first launch any dialog goes to the guide; otherwise no dialog means showing the
        // splash ad, and a dialog means SplashTasks waits for it first.
        val fromGuide: (BaseBottomDialogFragment<*>?) -> Unit = { guid ->
            if (bootTime == 0) {
                goNewUserGuide(guid, false)
            } else {
                if (guid == null) {
                    showSplashAd()
                } else {
                    lifecycleScope.launch {
                        SplashTasks.waitGuideDialog(this@BaseSplashActivity, guid)
                    }
                }
            }
        }
        // 权限，位置弹窗是否已经显示，fragment恢复后保持展示状态
        val dialogFragment =
            supportFragmentManager.fragments.firstOrNull {
                it is PermissionDialog || it is FsiGuideDialog || it is PermissionAcceptFsiDialog || it is PermissionGuideDialog
            }
        if (dialogFragment == null) {
            // Receives the step to run once the splash finishes; first launches use the new-user
            // splash on the IO dispatcher, later launches run the weather and news animation with
            // a progress handler.
            val showSplashFromGuid: (() -> Unit) -> Unit = { onInit ->
                if (bootTime == 0) {
                    val newUserCallback = NewUserSplashCallback(onInit)
                    lifecycleScope.launch(Dispatchers.IO) {
                        SplashTasks.showNewUserSplash(this@BaseSplashActivity, newUserCallback)
                    }
                } else {
                    val finishCallback = SplashFinishCallback(onInit)
                    AdHelper.loadOpenAd()
                    updateCity()
                    binding?.tvTempUnit?.text = WeatherConst.getUnit()
                    binding?.tvDate?.text = DateFormat.format("MM/dd", Date())
                    if (!isObserving) {
                        val weatherObserver = WeatherUpdateAction(this@BaseSplashActivity)
                        viewModel.weatherInfo.observe(this@BaseSplashActivity) { weatherObserver.invoke(it) }
                    }
                    // A null config value parses as "5000", and any value that is not a number
                    // falls to the catch, so screenLoadTime becomes 5000 in both cases.
                    screenLoadTime = try {
                        val loadTime = RemoteConfigs.getRemoteConfigString("AD_ScreenLoad_Time")
                        Integer.parseInt(loadTime ?: "5000")
                    } catch (e: Exception) {
                        Integer.parseInt("5000")
                    }
                    if (!isObserving) {
                        val newsObserver = SplashProgressHandler(this@BaseSplashActivity, finishCallback)
                        viewModel.combinedLive.observe(this@BaseSplashActivity) { newsObserver.invoke(it) }
                    }
                    isObserving = true
                    var userText = ""
                    val splashBinding = binding
                    if (splashBinding != null) {
                        val titles = ArrayList<String>()
                        var tempValue = ""
                        try {
                            // Titles are stored as a count plus one key per index, each holding a
                            // JSON string; a count of 3 reads "key_for_open_screen_title_list0" to
                            // "...list2", and empty entries are skipped.
                            val size = try {
                                MMKV.defaultMMKV().decodeInt("key_for_open_screen_title_list_array_index")
                            } catch (e: Exception) {
                                e.toString()
                                0
                            }
                            tempValue = ""
                            for (i in 0 until size) {
                                val key = "key_for_open_screen_title_list$i"
                                tempValue = try {
                                    MMKV.defaultMMKV().decodeString(key) ?: ""
                                } catch (e: Exception) {
                                    e.toString()
                                    ""
                                }
                                if (!TextUtils.isEmpty(tempValue)) {
                                    val gson: Gson = GsonProvider.getGson()
                                    titles.add(gson.fromJson(tempValue, object : TypeToken<String>() {}.type))
                                }
                            }
                        } catch (e: Throwable) {
                            // 读取失败时上报并清除缓存的标题
                            try {
                                val crashlytics = FirebaseCrashlytics.getInstance()
                                val user = UserSession.getUser()
                                if (user != null) {
                                    val text = user.toString()
                                    if (text != null) {
                                        userText = text
                                    }
                                }
                                crashlytics.setCustomKey("User", userText)
                                FirebaseCrashlytics.getInstance().setCustomKey(
                                    "Data",
                                    "MMKV getArray key key_for_open_screen_title_list, tempValue " + tempValue +
                                        ", class " + String::class
                                )
                                FirebaseCrashlytics.getInstance().recordException(e)
                                val mmkv = MMKV.defaultMMKV()
                                val size = try {
                                    MMKV.defaultMMKV().decodeInt("key_for_open_screen_title_list_array_index")
                                } catch (e3: Exception) {
                                    e3.toString()
                                    0
                                }
                                for (i in 0 until size) {
                                    mmkv.removeValueForKey("key_for_open_screen_title_list$i")
                                }
                                mmkv.removeValueForKey("key_for_open_screen_title_list_array_index")
                            } catch (e2: Exception) {
                                e2.toString()
                            }
                        }
                        val views = arrayListOf<View>(
                            splashBinding.tvDate,
                            splashBinding.clWeather,
                            splashBinding.weatherDivider,
                            splashBinding.titleLayout1,
                            splashBinding.titleLayout2,
                            splashBinding.titleLayout3
                        )
                        // Six views over 2000 ms give 333.33, which toLong truncates to 333 ms
                        // between views.
                        val interval = (animationDuration * 1.0f / views.size).toLong()
                        lifecycleScope.launch {
                            SplashTasks.playNewsAnimation(views, this@BaseSplashActivity, splashBinding, titles, interval)
                        }
                    }
                }
            }
            // The permission dialog is offered at most once per calendar day:
            // PermissionDialogShowAction stores its show time, and it is offered only if one of
            // the three permission checks fails.
            val dnPermissionDsmissTime = try {
                MMKV.defaultMMKV().decodeLong("key_last_dn_permission_dialog_show_time")
            } catch (e: Exception) {
                e.toString()
                0L
            }
            val shownToday = DateUtils.isToday(dnPermissionDsmissTime)
            hasAcceptPermission()
            com.blankj.utilcode.util.NotificationUtils.areNotificationsEnabled()
            PermissionHelper.hasPermission(this@BaseSplashActivity)
            if (!shownToday && (
                        !hasAcceptPermission() || !com.blankj.utilcode.util.NotificationUtils.areNotificationsEnabled() || !PermissionHelper.hasPermission(this@BaseSplashActivity)
                        )
            ) {
                val rootView = viewBinding.root
                // The dialog is created just before the root view's first draw, and the one-shot
                // listener removes itself after running once.
                OneShotPreDrawListener.add(
                    rootView,
                    PreDrawAction(rootView, this@BaseSplashActivity, showSplashFromGuid, fromGuide)
                )
            } else {
                // No dialog: the splash runs and finishes by calling fromGuide with null.
                showSplashFromGuid(NullFragmentCallback(fromGuide))
            }
        } else {
            // Each restored dialog type is passed to fromGuide as it is; the else branch hands on
            // null.
            when (dialogFragment) {
                is PermissionDialog -> {
                    fromGuide.invoke(dialogFragment)
                }
                is FsiGuideDialog -> {
                    fromGuide.invoke(dialogFragment)
                }
                is PermissionAcceptFsiDialog -> {
                    fromGuide.invoke(dialogFragment)
                }
                is PermissionGuideDialog -> {
                    fromGuide.invoke(dialogFragment)
                }
                else -> {
                    fromGuide.invoke(null)
                }
            }
        }
    }


    /**
     * The empty body ignores the back key, so the user cannot leave the splash with back.
     */
    override fun onBackPressed() {

    }

    /**
     * Wraps the base context with LanguageHelper so this activity's resources follow the app's
     * chosen language.
     */
    override fun attachBaseContext(newBase: Context) {
        try {
            toString()
            super.attachBaseContext(LanguageHelper.wrapContext(newBase))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The screen adapters and status bar setup run before super.onCreate; init runs after it so
     * restored fragments and setContentView are available.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ScreenAdapter.applyWidth(this)
        ScreenAdapter.applyHeight(this)
        StatusBarUtils.init()
        super.onCreate(savedInstanceState)
        init()
        val decorView = window.decorView
        decorView.systemUiVisibility =
            decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        actionBar?.hide()

        // The push-enabled event is sent now if the SDK is ready; otherwise NewsApplication is
        // flagged to send it later.
        if (com.blankj.utilcode.util.NotificationUtils.areNotificationsEnabled()) {
            if (SdkState.isReady) {
                EventTracker.reportPushEnabled()
            } else {
                NewsApplication.pendingPushEnabledReport = true
            }
        }
    }

    /**
     * Dismisses any guide dialog and unregisters the preference listener before the activity is
     * destroyed.
     */
    override fun onDestroy() {
        try {
            val dialog = guideDialog
            if (dialog != null) {
                dialog.dismiss()
                guideDialog = null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        val listener = prefListener
        if (listener != null) {
            deepLinkPrefs?.unregisterOnSharedPreferenceChangeListener(listener)
            prefListener = null
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        isForeground = false
        resumeJob?.cancel()
    }

    /**
     * Starts the resume check as resumeJob, which onPause cancels.
     */
    override fun onResume() {
        super.onResume()
        AppCoroutineScope.scope.launch {
            SplashTasks.refreshOnResume()
        }
        isForeground = true
        resumeJob = lifecycleScope.launch {
            SplashTasks.checkOnResume(this@BaseSplashActivity)
        }
        // After an ad has shown, coming back to the splash leaves it through jumpNext; otherwise a
        // guide that was deferred while in the background is started now.
        if (isAdShown) {
            jumpNext()
        } else if (pendingGuide) {
            pendingGuide = false
            goNewUserGuide(null, pendingGuideShowPermission)
        }
    }


    /**
     * Clears the five LiveData values so observers added after recreation get null instead of the
     * earlier data; setting value must happen on the main thread.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel.weatherInfo.value = null
        viewModel.combinedLive.value = null
        viewModel.power.value = null
        viewModel.locationEnabled.value = null
        viewModel.userInfoLoaded.value = null
    }

    /**
     * Reads the accepted-permission flag; a missing key or an MMKV error counts as not accepted.
     */
    fun hasAcceptPermission(): Boolean {
        return try {
            MMKV.defaultMMKV().decodeBool("KEY_HAS_ACCEPT_PERMISSION", false)
        } catch (e: Exception) {
            e.toString()
            false
        }
    }

    /**
     * Opens the country guide and finishes the splash; in the background it only records its
     * arguments for onResume.
     */
    fun goNewUserGuide(mCurrentPermissionDsmissDialogFragment: DialogFragment?, showPermissionGuid: Boolean) {
        if (!isForeground) {
            pendingGuide = true
            pendingGuideShowPermission = showPermissionGuid
            return
        }
        // City lookup starts on the app-wide scope on every call that reaches this point, before
        // the once-only check below.
        val locator = CityLocator()
        val cityCallback = DefaultCityCallback()
        AppCoroutineScope.scope.launch {
            CityLocateTask.run(locator, cityCallback)
        }
        lifecycleScope.launch {
            // Only the first call that gets here starts the guide; later calls from jumpNext or
            // the dialog paths return.
            if (!guideStarted.compareAndSet(false, true)) {
                return@launch
            }
            // The guide gets the original extras and action plus two flags, so it can handle the
            // same push, widget or shortcut launch.
            val mIntent = intent
            val mIsCheckFullNotice = showPermissionGuid
            val guideIntent = Intent(this@BaseSplashActivity, NewGuideCountryActivity::class.java)
            val mIntentExtras = mIntent.extras
            if (mIntentExtras != null) {
                guideIntent.putExtras(mIntentExtras)
            }
            val mIntentAction = mIntent.action
            if (mIntentAction != null) {
                guideIntent.action = mIntentAction
            }
            guideIntent.putExtra("key_from_guide", true)
            guideIntent.putExtra("key_is_guid_check_full_notice", mIsCheckFullNotice)
            startActivity(guideIntent)
            // Without a dialog the splash finishes at once.
            if (mCurrentPermissionDsmissDialogFragment == null) {
                finish()
                return@launch
            }
            // With a dialog present, the activity waits 1 s after starting the guide, then calls
            // dismiss() on the dialog and finishes.
            delay(1000)
            try {
                mCurrentPermissionDsmissDialogFragment.dismiss()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            finish()
        }
    }

    /**
     * Leaves the splash once: a first launch goes to the new-user guide, any other launch to the
     * main screen.
     */
    fun jumpNext() {
        if (hasJumped) return
        hasJumped = true
        val isFirstTime = try {
            MMKV.defaultMMKV().decodeInt("boot_time")
        } catch (e: Exception) {
            e.toString()
            0
        }
        // Stored "boot_time" is 1 only on the first launch, since init already incremented it.
        if (isFirstTime == 1) {
            // On Android 13 and later the guide is asked to show the permission step in both
            // branches; earlier versions pass false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!com.blankj.utilcode.util.NotificationUtils.areNotificationsEnabled()) {
                    goNewUserGuide(null, true)
                    return
                }
                goNewUserGuide(null, true)
            } else {
                goNewUserGuide(null, false)
            }
        } else {
            lifecycleScope.launch {
                SplashTasks.goMain(this@BaseSplashActivity, null)
            }
        }
    }

    /**
     * Shows an empty string until weather data with a description arrives.
     */
    fun updateWeatherText() {
        binding?.tvWeather?.text = viewModel.weatherInfo.value?.weather?.description ?: ""
    }

    fun updateCity() {
        binding?.tvCity?.text = CityLocator.getCityName()
    }

    /**
     * Adapts fromGuide to a no-argument callback that passes null, meaning no dialog is involved.
     */
    private class NullFragmentCallback(
        private val callback: (BaseBottomDialogFragment<*>?) -> Unit
    ) : Function0<Unit> {
        override operator fun invoke() {
            callback.invoke(null)
        }
    }


    /**
     * Runs once before the first draw; it builds the dialog that fits the current permissions and
     * passes a show action to the splash runner, so the dialog appears when the splash flow calls
     * that action.
     */
    private class PreDrawAction(private val view: View,
                                private val activity: BaseSplashActivity,
                                private val runSplash: (() -> Unit) -> Unit,
                                private val onGuide: (BaseBottomDialogFragment<*>?) -> Unit) :
        Runnable {
        /**
         * Picks one of four dialogs from the results of NotificationUtils.areNotificationsEnabled()
         * and PermissionHelper.hasPermission. Each dialog's callback hands that dialog back to
         * onGuide.
         */
        override fun run() {
            val mCurrentDsmissDialogFragment: BaseBottomDialogFragment<*>
            // Notifications and permission both granted: PermissionDialog; notifications off but
            // permission granted: FsiGuideDialog; notifications on but permission missing:
            // PermissionAcceptFsiDialog; both missing: PermissionGuideDialog.
            if (com.blankj.utilcode.util.NotificationUtils.areNotificationsEnabled() && PermissionHelper.hasPermission(activity)) {
                mCurrentDsmissDialogFragment = PermissionDialog().apply { onAccept = PrimaryFragmentCallback(onGuide, this) }
            } else if (!com.blankj.utilcode.util.NotificationUtils.areNotificationsEnabled() && PermissionHelper.hasPermission(activity)) {
                mCurrentDsmissDialogFragment = FsiGuideDialog().apply { acceptCallback = SecondaryFragmentCallback(onGuide, this) }
            } else if (com.blankj.utilcode.util.NotificationUtils.areNotificationsEnabled() && !PermissionHelper.hasPermission(activity)) {
                mCurrentDsmissDialogFragment = PermissionAcceptFsiDialog().apply { onDismissCallback = TertiaryFragmentCallback(onGuide, this) }
            } else {
                mCurrentDsmissDialogFragment = PermissionGuideDialog().apply { onPermissionGranted = QuaternaryFragmentCallback(onGuide, this) }
            }

            // The dialog is not shown here; it is shown only when runSplash invokes this action.
            runSplash.invoke(PermissionDialogShowAction(mCurrentDsmissDialogFragment, activity))

        }
    }

    /**
     * Each callback below keeps a reference to its own dialog and hands it to fromGuide, which
     * then decides between the guide and waiting on the dialog.
     */
    private class PrimaryFragmentCallback(private val callback: (BaseBottomDialogFragment<*>?) -> Unit, private val fragment: PermissionDialog) :
        Function0<Unit> {
        override operator fun invoke() {
            callback.invoke(fragment)
        }
    }

    private class SecondaryFragmentCallback(private val callback: (BaseBottomDialogFragment<*>?) -> Unit, private val fragment: FsiGuideDialog) :
        Function0<Unit> {
        override operator fun invoke() {
            callback.invoke(fragment)
        }
    }

    private class TertiaryFragmentCallback(private val callback: (BaseBottomDialogFragment<*>?) -> Unit, private val fragment: PermissionAcceptFsiDialog) :
        Function0<Unit> {
        override operator fun invoke() {
            callback.invoke(fragment)
        }
    }

    private class QuaternaryFragmentCallback(private val callback: (BaseBottomDialogFragment<*>?) -> Unit, private val fragment: PermissionGuideDialog) :
        Function0<Unit> {
        override operator fun invoke() {
            callback.invoke(fragment)
        }
    }

    /**
     * Stores the show time under the key that init reads for the once-a-day check, then shows the
     * dialog on this activity's fragment manager.
     */
    private class PermissionDialogShowAction(private val dialog: BaseBottomDialogFragment<*>, private val activity: BaseSplashActivity) : Function0<Unit> {
        override operator fun invoke() {
            val currentTimeMillis = System.currentTimeMillis()
            try {
                MMKV.defaultMMKV().encode("key_last_dn_permission_dialog_show_time", currentTimeMillis)
            } catch (e: Exception) {
                e.toString()
            }
            dialog.showInternal(activity.supportFragmentManager)
        }
    }

    /**
     * Logs "OpenApp_Show" once per activity instance, however often it is called.
     */
    fun logOpenApp(fromName: String) {
        if (openAppLogged.compareAndSet(false, true)) {
            EventTracker.logEvent("OpenApp_Show", "From", fromName)
        }
    }

    /**
     * Logs "OpenScreen_Show" once per activity instance, however often it is called.
     */
    fun logOpenScreen(fromName: String) {
        if (screenShowLogged.compareAndSet(false, true)) {
            EventTracker.logEvent("OpenScreen_Show", "From", fromName)
        }
    }

    /**
     * Supplies the activity's default factory to ViewModelLazy when the view model is first
     * requested.
     */
    private class ViewModelFactoryProvider(private val activity: ComponentActivity) :
        Function0<ViewModelProvider.Factory> {
        override operator fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
    }

    /**
     * Supplies the activity's ViewModelStore when the view model is first requested, which happens
     * after onCreate has started.
     */
    private class ViewModelStoreProvider(private val activity: ComponentActivity) :
        Function0<ViewModelStore> {
        override operator fun invoke(): ViewModelStore = activity.viewModelStore
    }
}
