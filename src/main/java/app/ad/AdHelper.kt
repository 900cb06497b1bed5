/*
 * Decides when ads are loaded and shown across the app, and keeps the counters and stored times
 * those decisions depend on. Loading starts in loadAllAdAfterInit: it preloads once per install,
 * then loads the interstitial slots or defers loading until the app has started. Show paths check
 * some mix of VIP status, the reward-based block window in MMKV, SDK init and network. They log a
 * should-show or skip event before asking AdManager to show. Interstitial-style paths bump
 * insertRequestCount before canShowInterstitial compares it with insertShownCount, and pick
 * between two ready ad types by eCPM. The list helpers insert NewsModel.AdItem placeholders into
 * news lists at fixed intervals.
 */
package app.ad

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.view.get
import ads.AdManager
import ads.novamob.NovamobAdUtil
import ads.novamob.ExtraInterstitialLoadListener
import ads.novamob.InsertNativeLoadListener
import ads.novamob.InterstitialLoadListener
import ads.novamob.MetaCacheLoadListener
import ads.novamob.NativeLoadListener
import ads.novamob.NativeShowListener
import ads.novamob.PreloadLoadListener
import ads.novamob.RewardShowListener
import ads.novamob.SecondPreloadLoadListener
import com.optimobi.ads.optAdApi.nativeview.NativeAdView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.RewardBlockedAdEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.ui.ad.FullScreenInsertNativeAdActivity
import com.telrenia.android.localnews.ui.splash.SplashTracker
import com.telrenia.android.localnews.ui.vip.ProductionActivity
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import com.optimobi.ads.optAdApi.bean.OptAdPlatform
import com.optimobi.ads.optAdApi.nativeview.MediaView
import com.tencent.mmkv.MMKV
import api.UserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.api.NetworkUtils
import app.news.util.AdViewUtils
import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.NewsCoroutines
import app.news.util.PreferenceStore
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.session.RemoteConfigs
import app.dialog.AdBlockDialog
import app.ad.AdEventListener as AdRewardListener
import app.ad.NewsSectionType as AdPositionType
import java.util.concurrent.TimeUnit

/**
 * 广告总入口
 */
object AdHelper {

    /** 广告是否已成功初始化，init 失败时为 false，后续加载直接跳过 */
    var adInitialized = false

    var isAdEnabled = false

    var isRewardEnabled = false

    /**
     * 插屏请求次数，每次请求展示插屏时加 1。
     */
    var insertRequestCount = 0
    /**
     * Subtracted from insertRequestCount in canShowInterstitial; the gap between the two counts is
     * what allows an interstitial.
     */
    var insertShownCount = 0
    /**
     * Chooses the request-gap rule in canShowInterstitial: 1 with the news section visible needs a
     * gap above 1, 0 elsewhere needs a gap of at least 1, and any other case needs a gap above
     * newsAdInterval.
     */
    var splashMode = 0

    /**
     * One-shot flag for this process, set in isRewardBlockActive the first time a non-zero block
     * end time is found to have passed.
     */
    var benefitEndRecorded = false

    /**
     * Request-gap threshold used by canShowInterstitial outside the two special splashMode cases;
     * with 3 and nothing shown yet, the fourth request is the first one that passes.
     */
    var newsAdInterval = 3

    /** 插屏可展示的判断方式：1 按请求次数判断，其余按时间间隔判断 */
    private const val INSERT_SHOW_TYPE = 1

    // ==================== 初始化 ====================

    /**
     * 初始化广告 SDK。
     */
    fun initAds(application: Application) {
        AdManager.init(application)
    }

    /**
     * 首次启动时预加载广告，之后按 App 启动状态加载或延迟加载广告。
     */
    fun loadAllAdAfterInit() {
        // Defaults to false so that a failed read counts as "not yet preloaded" and the preload
        // runs.
        var adPreloaded = false
        try { adPreloaded = MMKV.defaultMMKV().decodeBool("key_preload_ad", false) } catch (e: Exception) { e.toString() }
        if (!adPreloaded) {
            // The flag is written before loading, so the one-time preload is not retried on a
            // later launch even if these loads fail or are skipped.
            try { MMKV.defaultMMKV().encode("key_preload_ad", true) } catch (e: Exception) { e.toString() }
            if (adInitialized && !isAdBlocked()) {
                AdManager.preloadAd.getPlacementId()
                AdManager.preloadAd.loadAd(false, PreloadLoadListener())
                AdManager.secondPreloadAd.getPlacementId()
                AdManager.secondPreloadAd.loadAd(false, SecondPreloadLoadListener())
                loadMetaCacheAd()
            }
        }
        var bootTime = 0
        try { bootTime = MMKV.defaultMMKV().decodeInt("boot_time") } catch (e: Exception) { e.toString() }
        // A stored boot_time above zero together with a started app triggers a full reset and
        // reload through refreshAds.
        if (bootTime > 0) {
            if (AppLifecycleCallbacks.appStarted) {
                refreshAds()
            }
        }
        if (AppLifecycleCallbacks.appStarted) {
            loadInterstitialAds()
        } else {
            // When the app has not started yet, loading waits one second. Deferred ads load only
            // if the app still has not started by then; otherwise nothing more is loaded here.
            NewsCoroutines.ioScope.launch {
                delay(1000)
                if (!AppLifecycleCallbacks.appStarted) {
                    AdManager.loadDeferredAds()
                }
            }
        }
    }

    /**
     * 加载插屏、全屏原生及原生广告。
     */
    fun loadInterstitialAds() {
        // isRewardBlocked is true only for VIP users, so VIP users never load these slots. The
        // reward block window is not checked here.
        if (isRewardBlocked()) return
        if (adInitialized) {
            AdManager.interstitialAd.getPlacementId()
            // All four slots are loaded with the flag set to true, while the preload slots in
            // loadAllAdAfterInit and loadAdsWithoutPreload pass false.
            AdManager.interstitialAd.loadAd(true, InterstitialLoadListener())
            val extraInterstitial = AdManager.extraInterstitialAd
            extraInterstitial.getPlacementId()
            extraInterstitial.loadAd(true, ExtraInterstitialLoadListener())
            val insertNative = AdManager.insertNativeAd
            insertNative.getPlacementId()
            insertNative.loadAd(true, InsertNativeLoadListener())
            val native = AdManager.nativeAd
            native.getPlacementId()
            native.loadAd(true, NativeLoadListener())
        }
    }

    /**
     * 刷新广告。
     */
    fun refreshAds() {
        if (!adInitialized) return
        if (isAdBlocked()) return
        // Reset comes before reload, so the slots are cleared first and then requested again.
        AdManager.resetAds()
        AdManager.reloadAds()
    }

    /**
     * 加载预加载广告与 MetaCache 广告，init 失败时跳过。
     */
    fun loadAdsWithoutPreload() {
        if (!adInitialized) return
        // Unlike loadAllAdAfterInit, this path ignores the one-time key_preload_ad flag and checks
        // only VIP status, not the reward block window. The block window is still checked later
        // inside loadMetaCacheAd.
        if (isRewardBlocked()) return
        AdManager.preloadAd.getPlacementId()
        AdManager.preloadAd.loadAd(false, PreloadLoadListener())
        AdManager.secondPreloadAd.getPlacementId()
        AdManager.secondPreloadAd.loadAd(false, SecondPreloadLoadListener())
        loadMetaCacheAd()
    }

    /**
     * MetaCache 补充：
     * 1) 读取 "MetaLoadStartTime"/"MetaLoadEndTime" 时间窗与 "MetaUnuse" 上限，不在时间窗内则不加载
     * 2) 缓存未达上限 → 加载
     * 3) 缓存已达上限 → 距上次预加载超过一小时才加载
     * 距上次预加载超过一小时会把缓存计数清零。
     */
    fun loadMetaCacheAd() {
        if (AdHelper.isAdBlocked()) return

        // On the first install day the remote values are ignored and the fixed window 8–20 with a
        // limit of 1 is used. On later days an unparsable remote string falls back to the same
        // defaults.
        val startHour = if (DateUtils.getDaysSinceInstall() == 1) 8 else try {
            Integer.parseInt(RemoteConfigs.getRemoteConfigString("MetaLoadStartTime") ?: "8")
        } catch (_: Exception) {
            Integer.parseInt("8")
        }
        val endHour = if (DateUtils.getDaysSinceInstall() == 1) 20 else try {
            Integer.parseInt(RemoteConfigs.getRemoteConfigString("MetaLoadEndTime") ?: "20")
        } catch (_: Exception) {
            Integer.parseInt("20")
        }
        val configMax = if (DateUtils.getDaysSinceInstall() == 1) 1 else try {
            Integer.parseInt(RemoteConfigs.getRemoteConfigString("MetaUnuse") ?: "1")
        } catch (_: Exception) {
            Integer.parseInt("1")
        }

        val currentSeconds = DateUtils.getSecondsOfDay()
        DateUtils.getDaysSinceInstall()

        // The window is half-open in seconds of the day. With 8 and 20 it covers 28800 ≤ s <
        // 72000, so 19:59:59 loads and 20:00:00 does not.
        val inActiveWindow = currentSeconds < endHour * 3600 && startHour * 3600 <= currentSeconds
        val shouldLoad = if (inActiveWindow) {
            val currentCached = PreferenceStore.getInt("key_ad_mate_cache", 0)
            val lastPreload = PreferenceStore.getLong("key_last_preload_meta_ad_time", 0L)
            // True when more than one hour has passed since the stored last preload time. A
            // never-set time of 0 makes this true.
            val withinCurrentHour = System.currentTimeMillis() - lastPreload > 3600_000L
            // At or above the limit, a load happens only after the hour has passed, and the cached
            // count is reset to 0 at that moment. Below the limit, a load always happens, and the
            // count is reset too if the hour has passed.
            if (currentCached >= configMax) {
                if (withinCurrentHour) PreferenceStore.putInt("key_ad_mate_cache", 0)
                withinCurrentHour
            } else {
                if (withinCurrentHour) {
                    PreferenceStore.putInt("key_ad_mate_cache", 0)
                }
                true
            }
        } else {
            false
        }
        if (shouldLoad) {
            AdManager.metaCacheAd.getPlacementId()
            AdManager.metaCacheAd.loadAd(false, MetaCacheLoadListener())
        }
    }

    /**
     * 检查条件不满足时是否跳过广告。返回 true 表示跳过（init 失败 / 无网络 / 传入的 skipReason）。
     */
    fun checkSkipAd(
        skipReason: String?,
        position: String,
        isInterstitial: Boolean
    ): Boolean {
        // A reason passed in by the caller takes priority. Otherwise failed init is reported
        // before missing network, and null means the ad may show.
        val base = skipReason
            ?: when {
                !adInitialized -> "initFailed"
                !NetworkUtils.isNetworkAvailable(NewsApplication.INSTANCE) -> "NotNetwork"
                else -> null
            }
        // Returns false (do not skip) after logging a should-show event. Interstitials and
        // open-screen ads log different event names.
        if (base == null) {
            if (isInterstitial) {
                Analytics.logEvent("Sum_InterstitialAd_Should_Show", "Location", position)
            } else {
                Analytics.logEvent("Sum_OpenScreen_Should_Show", "Location", position)
            }
            return false
        }
        if (isInterstitial) {
            Analytics.logEventWithParams("Sum_InterstitialAd_Skip", "Location", position, "SkipType", base)
        } else {
            Analytics.logEventWithParams("Sum_OpenScreen_Skip", "Location", position, "SkipType", base)
        }
        return true
    }

    /** 从 mmkv_key_reward_block_ads_benefit_end_time 读出剩余分钟数，读取异常时按 0 计算 */
    fun getRewardBlockRemainingMinutes(): String {
        // MMKV returns 0 for a missing key. In that case the result is a large negative number of
        // minutes.
        val endMs = try {
            MMKV.defaultMMKV().decodeLong("mmkv_key_reward_block_ads_benefit_end_time")
        } catch (e: Exception) {
            e.toString()
            0L
        }
        val now = System.currentTimeMillis()
        // Integer division truncates toward zero. An end time 150000 ms ahead gives "2", and one
        // 90000 ms in the past gives "-1".
        val minutes = ((endMs - now) / 60000).toInt()
        return minutes.toString()
    }

    // ==================== 广告等级判断（是否会员/屏蔽） ====================

    /** 是否为会员 */
    fun isRewardBlocked(): Boolean = UserSession.isVip()

    /** 会员或处于奖励屏蔽期内时不展示广告 */
    fun isAdBlocked(): Boolean {
        // isRewardBlockActive returns true once the block period has ended, so this is true for
        // VIP users or while the reward block window is still running.
        val isVip = UserSession.isVip()
        val blockEnded = isRewardBlockActive()
        return isVip || !blockEnded
    }

    // ==================== Open Screen & Interstitial ====================

    /**
     * 插屏广告是否可展示。
     * 按请求次数判断时用 insertRequestCount 和 insertShownCount 的差值，
     * splashMode 决定比较方式；否则按上次展示的时间间隔判断。
     */
    fun canShowInterstitial(): Boolean {
        // Ads are blocked for VIP users and during the reward block window. In both cases no
        // interstitial is allowed, whatever the counters say.
        if (isAdBlocked()) return false
        return when (INSERT_SHOW_TYPE) {
            1 -> {
                // Worked example with insertShownCount 0 and newsAdInterval 3. With the news
                // section visible and splashMode 1, the second request passes. Off that section
                // with splashMode 0, the first request passes. In any other combination the fourth
                // request is the first to pass.
                val canShow = when {
                    SplashTracker.isNewsSectionVisible -> {
                        if (splashMode == 1) (insertRequestCount - insertShownCount) > 1
                        else (insertRequestCount - insertShownCount) > newsAdInterval
                    }
                    else -> {
                        if (splashMode == 0) (insertRequestCount - insertShownCount) >= 1
                        else (insertRequestCount - insertShownCount) > newsAdInterval
                    }
                }
                canShow
            }
            else -> {
                val lastShowTime = try { MMKV.defaultMMKV().decodeLong("insert_last_show_time") } catch (e: Exception) { e.toString(); 0L }
                val intervalMinutes = try {
                    RemoteConfigs.getRemoteConfigString("InAdCD_Time")?.toLong() ?: "3".toLong()
                } catch (_: Exception) { "3".toLong() }
                val intervalMillis = TimeUnit.MINUTES.toMillis(intervalMinutes)
                val delta = System.currentTimeMillis() - lastShowTime
                if (delta < intervalMillis) {
                    delta / TimeUnit.MINUTES.toMillis(1)
                    intervalMillis / TimeUnit.MINUTES.toMillis(1)
                    false
                } else {
                    true
                }
            }
        }
    }

    /**
     * 插屏广告进入时调用，计数一次请求。
     */
    fun countInsertRequest() {
        // Called before canShowInterstitial on every interstitial path, so a request counts even
        // when no ad ends up shown.
        insertRequestCount++
    }

    /** 新闻列表广告间隔：大模型 3，小模型 5 */
    fun getInsertInterval(): Int {
        return if (NewsApplication.getBrowserMode() == 0) 3
        else 5
    }

    /**
     * 奖励广告：比较全屏广告与激励广告的 eCPM，展示较高者。
     */
    fun showRewardedAd(
        activity: Activity?,
        positionId: String,
        listener: AdRewardListener
    ) {
        // Checks only init and network. VIP status and the reward block window are not checked for
        // rewarded ads.
        val skipReason = when {
            !adInitialized -> "initFailed"
            !NetworkUtils.isNetworkAvailable(NewsApplication.INSTANCE) -> "NotNetwork"
            else -> null
        }
        val skip = if (skipReason != null) {
            Analytics.logEventWithParams(
                "Sum_RewardedAd_Skip",
                "Location", positionId,
                "SkipType", skipReason
            )
            true
        } else {
            Analytics.logEvent(
                "Sum_RewardedAd_Should_Show",
                "Location", positionId
            )
            false
        }
        // A skipped request or a missing activity still gets onAdClose(false), so callers always
        // receive a close callback.
        if (skip || activity == null) {
            listener.onAdClose(false)
            return
        }

        // A slot that is not ready gets -1 so that a ready slot with a non-negative eCPM wins over
        // it.
        val magicEcpm = if (AdManager.isFullScreenReady()) AdManager.getFullScreenEcpm() else -1.0
        val rewardEcpm = if (AdManager.isRewardReady()) AdManager.rewardAd.isReady().ecpm else -1.0

        val ecpms = doubleArrayOf(magicEcpm, rewardEcpm)
        val maxEcpm = ecpms.maxOrNull()

        // Picks the index of the highest eCPM, with ties going to index 0 (full screen). For
        // example, 2.5 versus 3.1 selects the rewarded ad. A NaN value makes maxOrNull NaN, the
        // filter then drops it, and the result falls to -1.
        val winner = ecpms.withIndex()
            .filter { !it.value.isNaN() && it.value == maxEcpm }
            .map { it.index }
            .firstOrNull() ?: -1

        when (winner) {
            0 -> {
                AdManager.showFullScreen(activity, positionId, object : AdRewardListener {
                    override fun onAdPrepare() { listener.onAdPrepare() }
                    override fun onAdShow(platformId: Int, ecpm: Double) {
                        AdManager.reportShow(platformId, positionId, "Interstitial")
                        listener.onAdShow(platformId, ecpm)
                    }
                    override fun onAdClose(didShow: Boolean) {
                        // A full-screen ad has no reward callback of its own, so a reward of 1 is
                        // granted when it closes after having been shown.
                        if (didShow) listener.onAdReward(null, 1)
                        listener.onAdClose(didShow)
                    }
                    override fun onAdClick(platformId: Int, ecpm: Double) {
                        AdManager.reportClick(platformId, positionId, "Interstitial")
                        listener.onAdClick(platformId, ecpm)
                    }
                    override fun onAdReward(info: OptAdInfo?, amount: Int) {}
                })
            }
            1 -> {
                val rewardAction = AdManager.rewardAd
                val shown =
                    if (positionId.isNotEmpty()) {
                        rewardAction.shouldShow(positionId)
                        if (AdManager.isRewardReady()) {
                            rewardAction.show(activity, positionId, RewardShowListener(listener, positionId))
                            true
                        } else false
                    } else false
                if (!shown) {
                    listener.onAdClose(false)
                }
            }
            else -> {
                // Records the show opportunity for the reward slot even though nothing is shown.
                AdManager.rewardAd.shouldShow(positionId)
                listener.onAdClose(false)
            }
        }
    }

    /**
     * 展示插屏广告，展示成功后打开会员页。
     */
    fun showInterstitialAd(
        activity: Activity,
        positionId: String,
        listener: AdRewardListener?
    ) {
        countInsertRequest()
        if (!canShowInterstitial()) {
            listener?.onAdClose(false)
            return
        }
        val shown = showInsertAdInternal(activity, positionId, object : AdRewardListener {
            override fun onAdPrepare() {
                listener?.onAdPrepare()
            }
            override fun onAdShow(platformId: Int, ecpm: Double) {
                listener?.onAdShow(platformId, ecpm)
                val now = System.currentTimeMillis()
                // Stores the show time under insert_last_show_time, the key read by the
                // time-interval check in canShowInterstitial.
                try { MMKV.defaultMMKV().encode("insert_last_show_time", now) } catch (e: Exception) { e.toString() }
            }
            override fun onAdClose(didShow: Boolean) {
                listener?.onAdClose(didShow)
                if (didShow) {
                    // Opens the VIP page only after an ad was actually shown and closed.
                    ProductionActivity.startIfFirstTime(activity)
                }
            }
            override fun onAdClick(platformId: Int, ecpm: Double) {
                listener?.onAdClick(platformId, ecpm)
            }
            override fun onAdReward(info: OptAdInfo?, amount: Int) {}
        })
        // showInsertAdInternal returns false when it skips or has nothing ready. The caller then
        // closes with false here.
        if (!shown) {
            listener?.onAdClose(false)
        }
    }

    /**
     * 新闻详情返回时的插屏，位置为 NewsDetails_Back / NewsDetails_HomeBack。
     * 返回是否展示。
     */
    fun showBackAd(
        activity: Activity,
        fromHome: Boolean
    ): Boolean {
        // Counts the request before checking, the same as the other interstitial paths. The return
        // value tells the caller whether an ad was started.
        countInsertRequest()
        if (!canShowInterstitial()) return false
        val tag = if (fromHome) "NewsDetails_HomeBack" else "NewsDetails_Back"
        return showInsertAdInternal(activity, tag, object : AdRewardListener {
            override fun onAdPrepare() {}
            override fun onAdShow(platformId: Int, ecpm: Double) {
                val now = System.currentTimeMillis()
                try { MMKV.defaultMMKV().encode("insert_last_show_time", now) } catch (e: Exception) { e.toString() }
            }
            override fun onAdClose(didShow: Boolean) {
                if (didShow) {
                    ProductionActivity.startIfFirstTime(activity)
                }
            }
            override fun onAdClick(platformId: Int, ecpm: Double) {}
            override fun onAdReward(info: OptAdInfo?, amount: Int) {}
        })
    }

    /**
     * 展示插屏广告，内部处理条件检查。
     */
    fun showInterstitialAdSafe(
        activity: Activity,
        positionId: String,
        listener: AdRewardListener?
    ) {
        countInsertRequest()
        if (!canShowInterstitial()) {
            listener?.onAdClose(false)
            return
        }
        val shown = showInsertAdInternal(activity, positionId, object : AdRewardListener {
            // Unlike showInterstitialAd, onAdPrepare is not forwarded to the caller.
            override fun onAdPrepare() {}

            override fun onAdShow(platformId: Int, ecpm: Double) {
                listener?.onAdShow(platformId, ecpm)
                val now = System.currentTimeMillis()
                try { MMKV.defaultMMKV().encode("insert_last_show_time", now) } catch (e: Exception) { e.toString() }
            }

            override fun onAdClose(didShow: Boolean) {
                listener?.onAdClose(didShow)
                if (didShow) {
                    ProductionActivity.startIfFirstTime(activity)
                }
            }

            override fun onAdClick(platformId: Int, ecpm: Double) {
                listener?.onAdClick(platformId, ecpm)
            }

            override fun onAdReward(info: OptAdInfo?, amount: Int) {}
        })
        if (!shown) listener?.onAdClose(false)
    }

    /**
     * 展示插屏广告：按 eCPM 选择全屏广告或全屏原生广告。
     */
    fun showInsertAdWithStrategy(
        activity: Activity,
        positionId: String,
        listener: AdRewardListener?
    ) {
        countInsertRequest()
        if (!canShowInterstitial()) {
            listener?.onAdClose(false)
            return
        }
        val wrappedListener = object : AdRewardListener {
            override fun onAdPrepare() { listener?.onAdPrepare() }

            override fun onAdShow(platformId: Int, ecpm: Double) {
                listener?.onAdShow(platformId, ecpm)
                val now = System.currentTimeMillis()
                try { MMKV.defaultMMKV().encode("insert_last_show_time", now) } catch (e: Exception) { e.toString() }
            }

            // This wrapper only forwards the close callback. Unlike the other interstitial paths,
            // it never opens the VIP page.
            override fun onAdClose(didShow: Boolean) { listener?.onAdClose(didShow) }

            override fun onAdClick(platformId: Int, ecpm: Double) {
                listener?.onAdClick(platformId, ecpm)
            }

            override fun onAdReward(info: OptAdInfo?, amount: Int) {}
        }

        val placementMagicEcpm = if (AdManager.isFullScreenReady()) AdManager.getFullScreenEcpm() else -1.0
        val nativeEcpm = if (AdManager.isInsertNativeReady()) AdManager.insertNativeAd.isReady().ecpm else -1.0

        val ecpms = doubleArrayOf(placementMagicEcpm, nativeEcpm)
        val maxEcpm = ecpms.maxOrNull()

        val winner = ecpms.withIndex()
            .filter { !it.value.isNaN() && it.value == maxEcpm }
            .map { it.index }
            .firstOrNull() ?: -1

        // Checked after the eCPM pick. A skip (init failed or no network) logs the skip event and
        // leaves shown as false.
        val shown = if (!checkSkipAd(null, positionId, true)) {
            when (winner) {
                // Full screen uses FullScreenStrategyListener here, while showInsertAdInternal
                // uses FullScreenInsertListener.
                0 -> AdManager.showFullScreen(activity, positionId, FullScreenStrategyListener(wrappedListener, positionId))
                1 -> {
                    FullScreenInsertNativeAdActivity.start(
                        activity, positionId,
                        wrappedListener
                    )
                    // Starting the native activity is counted as shown, so no onAdClose(false) is
                    // sent from here.
                    true
                }
                else -> {
                    AdManager.interstitialAd.shouldShow(positionId)
                    false
                }
            }
        } else false

        if (!shown) listener?.onAdClose(false)
    }

    /**
     * 按 eCPM 选择全屏广告或全屏原生广告展示插屏，返回是否展示。
     */
    fun showInsertAdInternal(
        activity: Activity,
        positionId: String,
        listener: AdRewardListener
    ): Boolean {
        val placementMagicEcpm = if (AdManager.isFullScreenReady()) AdManager.getFullScreenEcpm() else -1.0
        val nativeEcpm = if (AdManager.isInsertNativeReady()) AdManager.insertNativeAd.isReady().ecpm else -1.0

        val ecpms = doubleArrayOf(placementMagicEcpm, nativeEcpm)
        val maxEcpm = ecpms.maxOrNull()

        val maxIdx = ecpms.withIndex()
            .filter { !it.value.isNaN() && it.value == maxEcpm }
            .map { it.index }
            .firstOrNull() ?: -1

        // The eCPM comparison runs first, but a skip returns before anything is shown. The shown
        // flag then tells callers whether to send their own close callback.
        if (checkSkipAd(null, positionId, true)) return false

        // Ties go to index 0, so full screen wins over insert-native when both report the same
        // eCPM.
        val shown = when (maxIdx) {
            0 -> AdManager.showFullScreen(activity, positionId, FullScreenInsertListener(listener, positionId))
            1 -> {
                FullScreenInsertNativeAdActivity.start(activity, positionId, listener)
                true
            }
            else -> {
                // Records the show opportunity on the interstitial slot without showing anything.
                AdManager.interstitialAd.shouldShow(positionId)
                false
            }
        }
        return shown
    }

    // ==================== News-Detail Bottom Sheet ====================

    fun getNewsDetailNativeAd(
        parent: ViewGroup,
        positionId: String,
        listener: AdRewardListener?
    ): AdController? {
        if (isAdBlocked()) return null
        // Passes style type 1, which applyAdStyle uses for the news-detail look. The feed and
        // normal native entries pass 0.
        return showNative(parent, positionId, R.layout.layout_ad_native_normal_news_detail, 1, listener)
    }

    // ==================== Native Ad ====================

    fun getNativeAd(
        parent: ViewGroup,
        positionId: String,
        listener: AdRewardListener?
    ): AdController? {
        if (isAdBlocked()) return null
        // Returns null during the block window or for VIP users, before showNative runs any check
        // or logging.
        return showNative(parent, positionId, R.layout.layout_ad_native_normal, 0, listener)
    }

    /**
     * 加载 Feed 信息流原生广告。
     */
    fun getNativeAdForFeed(
        parent: ViewGroup,
        positionId: String,
        listener: AdRewardListener?
    ): AdController? {
        if (isAdBlocked()) return null
        return showNative(parent, positionId, R.layout.layout_ad_native_normal, 0, listener)
    }

    /**
     * 原生广告是否已加载就绪。
     */
    fun isNativeReady(): Boolean {
        // Ready means the native slot returns a non-null info object. The same object supplies the
        // platform id in showNative.
        return AdManager.nativeAd.isReady() != null
    }

    // ==================== 内部加载逻辑 ====================

    fun showNative(
        container: ViewGroup,
        position: String,
        layoutResId: Int,
        type: Int,
        listener: AdRewardListener?,
        shouldShow: Boolean = true
    ): AdController? {
        // Init and network are checked here, but not VIP status or the block window. Those are
        // checked only by the public getNative* entry points.
        val skipReason = when {
            !adInitialized -> "initFailed"
            !NetworkUtils.isNetworkAvailable(NewsApplication.INSTANCE) -> "NotNetwork"
            else -> null
        }
        if (skipReason != null) {
            Analytics.logEventWithParams(
                "Sum_NativeAd_Skip",
                "Location", position,
                "SkipType", skipReason,
                "Model", getAdModelName()
            )
            return null
        }

        // With shouldShow false, both the should-show log and the shouldShow call on the slot are
        // skipped, while the show itself still goes ahead.
        if (shouldShow) {
            Analytics.logNativeEvent(
                "Sum_NativeAd_Should_Show",
                "Location", position,
                "Model", getAdModelName()
            )
        }

        val showAdView = object : AdRewardListener {
            override fun onAdPrepare() {
                listener?.onAdPrepare()
                // Switches to the main dispatcher so that the container's visibility and style are
                // changed on the UI thread.
                CoroutineScope(Dispatchers.Main).launch {
                    container.visibility = View.VISIBLE
                    AdViewUtils.applyAdStyle(container, type)
                }
            }

            override fun onAdShow(platformId: Int, ecpm: Double) {
                // 去掉 MediaView 的背景色
                try {
                    // Only applies when the container's first child is a NativeAdView. Errors here
                    // are caught so they cannot stop the show log and callback below.
                    if (container.childCount != 0 && container[0] is NativeAdView) {
                        val media = container[0].findViewById<MediaView>(R.id.ad_media)
                        if (media != null) media.setBackgroundColor(Color.TRANSPARENT)
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
                val platformName = OptAdPlatform.getPlatFormName(platformId)
                Analytics.logNativeEvent(
                    "Sum_NativeAd_Show",
                    "Location", position,
                    "Platform", platformName,
                    "Model", getAdModelName()
                )
                listener?.onAdShow(platformId, ecpm)
            }

            override fun onAdClose(didShow: Boolean) {
                listener?.onAdClose(didShow)
            }

            override fun onAdClick(platformId: Int, ecpm: Double) {
                val platformName = OptAdPlatform.getPlatFormName(platformId)
                Analytics.logNativeEvent(
                    "Sum_NativeAd_Click",
                    "Location", position,
                    "Platform", platformName,
                    "Model", getAdModelName()
                )
                listener?.onAdClick(platformId, ecpm)
            }

            override fun onAdReward(info: OptAdInfo?, amount: Int) {}
        }

        if (shouldShow) {
            AdManager.nativeAd.shouldShow(position)
        }

        AdManager.beforeNativeShow()

        // For the Foryou_First position, an extra event is logged with the ready platform's name,
        // or an empty name when nothing is ready.
        if (position == "Foryou_First") {
            val readyInfo = AdManager.nativeAd.isReady()
            val platformName = if (readyInfo != null) OptAdPlatform.getPlatFormName(readyInfo.platformId) else ""
            Analytics.logEventWithParams(
                "Sum_AdError_Show",
                "Location", position,
                "Platform", platformName,
                "Style", "Native"
            )
        }

        val controller = AdManager.nativeAd.show(
            container, position, layoutResId,
            NativeShowListener(showAdView, position, container, layoutResId)
        )

        // Wraps the slot's controller so callers get only destroy. A null controller from the slot
        // is returned as null.
        return controller?.let { c ->
            object : AdController {
                override fun destroy() { c.destroy() }
            }
        }
    }

    /**
     * 统计用的模型名：大模型 News_BigMagic，小模型 News_SmallMagic
     */
    fun getAdModelName(): String {
        return if (NewsApplication.getBrowserMode() == 0) "News_BigMagic" else "News_SmallMagic"
    }

    // ==================== 插入广告到新闻列表 ====================

    fun addNewsWithAds(
        list: MutableList<NewsModel>,
        news: List<NewsModel>,
        startIndex: Int,
        enum: AdPositionType
    ) {
        // Uses the section's first ad position and its follow-up prefix; see
        // addNewsWithAdPositions.
        addNewsWithAdPositions(list, news, startIndex, enum.firstAdPosition, enum.otherAd)
    }

    /**
     * 在 startIndex 处插入新闻，并按间隔插入广告位：
     * 首个广告位在标记的新闻下方（或第一条标准新闻后），其余按 getInsertInterval() 间隔插入。
     */
    fun addNewsWithAdPositions(
        list: MutableList<NewsModel>,
        news: List<NewsModel>,
        startIndex: Int,
        firstAdPosition: String,
        otherAd: String
    ) {
        val result = ArrayList<NewsModel>()
        val interval = getInsertInterval()
        var count = startIndex
        // Offset from which follow-up ads are counted. It becomes 0 once a marked item has placed
        // the first ad.
        var firstAdOffset = 1
        var firstAdAdded = false
        for (model in news) {
            // The first marked item gets the first ad right after it. The continue means this item
            // is not counted toward the intervals.
            if (model.isFirstNativeBelowThisNewModel() && !firstAdAdded) {
                result.add(model)
                result.add(NewsModel.AdItem(firstAdPosition))
                firstAdAdded = true
                firstAdOffset = 0
                continue
            }
            result.add(model)
            if (model.isStandardNewModel()) {
                val next = count + 1
                // When not marked, the first ad can only come after the first standard item of a
                // run that starts with count 0 (startIndex 0). With a larger startIndex, next
                // never equals 1.
                if (next == firstAdOffset && !firstAdAdded) {
                    result.add(NewsModel.AdItem(firstAdPosition))
                    firstAdAdded = true
                }
                // Trace with startIndex 0, interval 3 and no marked item: the first ad follows
                // item 1, then the offset reaches 3 at item 4, giving otherAd+"1", and 6 at item
                // 7, giving "2".
                if (count > firstAdOffset) {
                    val offset = next - firstAdOffset
                    if (offset % interval == 0) {
                        result.add(NewsModel.AdItem(otherAd + offset / interval))
                    }
                }
                count = next
            }
        }
        // Items and ads are built in a separate list, then inserted at startIndex in one call.
        // startIndex also seeds the count above.
        list.addAll(startIndex, result)
    }

    /** Reports the waterfall path of the ads shown on a page; the stand-in networks fill none, so none is reported. */
    fun waterfallExposureOpt(pageKey: Int, onPath: (Int) -> Unit) {}

    /**
     * Appends news and ads to the end of the list. With interval 3, ads named Foryou_followup_1
     * and _2 follow the 3rd and 6th standard items; with 5, they follow the 5th and 10th.
     */
    fun addForYouNewsWithAds(list: MutableList<NewsModel>, news: List<NewsModel>) {
        val interval = getInsertInterval()
        var count = 0
        for (model in news) {
            list.add(model)
            if (model.isStandardNewModel()) {
                if (count != 0) {
                    val next = count + 1
                    if (next % interval == 0) {
                        list.add(NewsModel.AdItem("Foryou_followup_" + next / interval))
                    }
                }
                count++
            }
        }
    }

    /**
     * Wraps each News in a CommonNewsItem and uses the same spacing as addForYouNewsWithAds, with
     * the section's otherAd prefix followed by the ad number.
     */
    fun addCommonNewsWithAds(
        list: MutableList<NewsModel>,
        news: List<News>,
        enum: AdPositionType
    ) {
        val interval = getInsertInterval()
        var count = 0
        for (item in news) {
            val model: NewsModel = NewsModel.CommonNewsItem(item)
            list.add(model)
            if (model.isStandardNewModel()) {
                if (count != 0) {
                    val next = count + 1
                    if (next % interval == 0) {
                        list.add(NewsModel.AdItem(enum.otherAd + next / interval))
                    }
                }
                count++
            }
        }
    }

    /**
     * 检查是否应该弹出新闻场景插页广告弹窗
     * 条件：开屏展示次数大于 1、当天弹窗未展示过、弹窗未处于展示状态、广告未屏蔽且不是会员
     */
    fun shouldShowInsertScene(): Boolean {
        // Here isAdBlocked means the block dialog is currently showing, not the ad-blocking check
        // called a few lines below.
        val isAdBlocked = AdBlockDialog.isShowing()
        val isAdUnlocked = !isAdBlocked
        // Requires more than one app-open ad shown in this session, that is, at least two.
        val firstSplashAdShown = openAdShowCount > 1
        val dialogShownTimeToday = try {
            // A read failure counts as zero shows today, so the frequency check then passes.
            MMKV.defaultMMKV().decodeInt("mmkv_key_insert_scene_show_number_one_day", 0)
        } catch (e: Exception) {
            e.toString()
            0
        }
        val shouldShowForFrequency = firstSplashAdShown && dialogShownTimeToday < 1
        val isAdBlockedCheck = isAdBlocked()
        val isVip = UserSession.isVip()
        return shouldShowForFrequency && !isAdBlockedCheck && isAdUnlocked && !isVip
    }

    // ==================== 广告屏蔽（Reward 功能） ====================

    /**
     * 记录广告屏蔽结束时间（屏蔽期已结束则从现在起算 30 分钟，否则在原结束时间上延长 30 分钟），
     * 并上报 [RewardBlockedAdEvent]。
     */
    fun recordRewardBlockTime() {
        // True means the block window has ended. A new window then starts now and lasts 30
        // minutes; otherwise 30 minutes are added to the current end time. For example, an end of
        // 10:20 becomes 10:50.
        val blocked = isRewardBlockActive()
        if (blocked) {
            val blockEndTime = System.currentTimeMillis() + 30 * 60 * 1000L
            DateUtils.formatIsoDateTime(blockEndTime)
            try {
                MMKV.defaultMMKV().encode("mmkv_key_reward_block_ads_benefit_end_time", blockEndTime)
            } catch (e: Exception) {
                e.toString()
            }
        } else {
            var benefitEndTime = 0L
            try {
                benefitEndTime = MMKV.defaultMMKV().decodeLong("mmkv_key_reward_block_ads_benefit_end_time")
            } catch (e: Exception) { e.toString() }
            DateUtils.formatIsoDateTime(benefitEndTime)
            val newEndTime = benefitEndTime + 30 * 60 * 1000L
            DateUtils.formatIsoDateTime(newEndTime)
            try {
                MMKV.defaultMMKV().encode("mmkv_key_reward_block_ads_benefit_end_time", newEndTime)
            } catch (e: Exception) {
                e.toString()
            }
        }

        val event = RewardBlockedAdEvent()
        // If the holder does not return an EventBusViewModel, the function returns without posting
        // the event. The new end time has already been saved by then.
        val vm = ViewModelHolder.getViewModel() as? EventBusViewModel ?: return
        vm.postEvent(false, RewardBlockedAdEvent::class.java.name, event)
    }

    /**
     * 返回 true 表示奖励屏蔽期已结束（不在屏蔽期内）；
     * 内部会把领取的奖励时间换算为屏蔽结束时间。
     */
    fun isRewardBlockActive(): Boolean {
        val now = System.currentTimeMillis()
        // A non-zero benefit time is a pending reward. It is turned into an end time 30 minutes
        // later, counted as one reward use, and then cleared, so each reward is applied once.
        val benefitTime = PreferenceStore.getLong("mmkv_key_reward_block_ads_benefit_time", 0L)
        if (benefitTime != 0L) {
            PreferenceStore.putLong(
                "mmkv_key_reward_block_ads_benefit_end_time",
                benefitTime + 30 * 60 * 1000L
            )
            AdBlockDialog.incrementRewardUsedTime()
            PreferenceStore.putLong("mmkv_key_reward_block_ads_benefit_time", 0L)
        }

        val benefitEndTime = PreferenceStore.getLong("mmkv_key_reward_block_ads_benefit_end_time", 0L)
        val diffMinutes = ((benefitEndTime - now) / (1000 * 60)).toInt()
        diffMinutes.toString()

        // The end time is inclusive: the window is still active at the exact end millisecond. An
        // unset end of 0 always counts as ended.
        val isBlockActive = now <= benefitEndTime

        if (!isBlockActive) {
            if (benefitEndTime != 0L && !benefitEndRecorded) {
                benefitEndRecorded = true
                DateUtils.formatIsoDateTime(benefitEndTime)
                DateUtils.formatIsoDateTime(now)
            }
        }

        // Returns true when the window has ended, for example with an end of 10:30 at 10:31.
        // isAdBlocked and recordRewardBlockTime rely on this meaning.
        return !isBlockActive
    }

    // ==================== 开屏（Splash） ====================

    /** Show counts of this session; the splash clears them on every init. */
    var openAdShowCount = 0
    var insertAdShowCount = 0
    var rewardAdShowCount = 0
    var hasShownAd = false

    /** 2 for a user whose first open was before today, else 0. */
    var userType = 0

    /** Loads the launch app-open ad and the menu interstitial; skipped for VIP or when init failed. */
    fun loadOpenAd() {
        if (isRewardBlocked()) return
        if (adInitialized) {
            // Runs only for non-VIP users after a successful init. Both loads go through
            // NovamobAdUtil rather than AdManager.
            NovamobAdUtil.loadAppOpen()
            NovamobAdUtil.loadMenuInterstitial()
        }
    }
}
