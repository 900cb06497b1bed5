/*
 * Shows one news item and what surrounds it. Ids, source codes and a pending push action come from
 * the launching intent. init asks NewsDetailViewModel to load the item, and each non-null result
 * from its four live data sources sets news, shows a native, web or HTML content fragment, runs
 * the pending action and records the read. While the page is resumed, a top banner reloads every
 * 45 seconds. A horizontal swipe opens another item to the left or goes back to the right, with
 * interstitials, and the toolbar offers home, font size, listening and a more menu. Open pages
 * register in NewsActivityCounter's shared list and leave it on destroy.
 */
package com.telrenia.android.localnews.ui.news.detail

import app.ad.AdEventListener as AdListener
import ads.AdManager
import ads.BackAdCallback
import ads.BannerAd
import ads.BannerLoadListener
import ads.NativeBannerAd
import ads.NativeBannerLoadListener
import ads.OptBannerAd
import ads.SwipeBackAdCallback
import ads.SwipeLeftAdCallback
import adplatform.AdCenter
import adplatform.BannerShowListener
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcelable
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.api.NetworkUtils
import app.dialog.LoadingDialog
import app.dialog.RateDialog
import app.dialog.TypeFaceFontDialog
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.GlobalState
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.CommentListActivityUpdateCommentCountEvent
import com.telrenia.android.localnews.core.eventbus.FollowEvent
import com.telrenia.android.localnews.core.eventbus.HtmlLinkClickEvent
import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.core.eventbus.NewsFontChangeEvent
import com.telrenia.android.localnews.core.eventbus.ShareEvent
import com.telrenia.android.localnews.core.eventbus.ShowNoticePermissionDialogEvent
import com.telrenia.android.localnews.core.eventbus.TTSPlayEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.network.rsp.UpdateVersion
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.comment.AllCommunityGuidelinesActivity
import com.telrenia.android.localnews.ui.comment.CommentListActivity
import com.telrenia.android.localnews.ui.comment.RepliesListActivity
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity
import com.telrenia.android.localnews.ui.login.LoginActivity
import com.telrenia.android.localnews.ui.me.favor.FavorNewsActivity
import com.telrenia.android.localnews.ui.me.follow.FollowedMediaActivity
import com.telrenia.android.localnews.ui.me.read.ReadNewsActivity
import com.telrenia.android.localnews.ui.news.detail.image.ImageViewerActivity
import com.telrenia.android.localnews.ui.news.hot.HotNewsActivity
import com.telrenia.android.localnews.ui.news.media.MediaDetailActivity
import com.telrenia.android.localnews.ui.news.offline.OfflineNewsActivity
import com.telrenia.android.localnews.ui.news.offline.OfflineSettingActivity
import com.telrenia.android.localnews.ui.news.search.SearchActivity
import com.telrenia.android.localnews.ui.settings.AboutActivity
import com.telrenia.android.localnews.ui.settings.BrowserModeActivity
import com.telrenia.android.localnews.ui.settings.LocationActivity
import com.telrenia.android.localnews.ui.settings.PreferenceSettingsActivity
import com.telrenia.android.localnews.ui.settings.discovery.DiscoveryMediaActivity
import com.telrenia.android.localnews.ui.settings.privacy.PrivacyTermsActivity
import com.telrenia.android.localnews.ui.splash.SplashActivity
import com.telrenia.android.localnews.ui.vip.VipActivity
import com.telrenia.android.localnews.widget.LikeShareView
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import com.tencent.mmkv.MMKV
import app.news.util.AppCoroutine
import app.news.util.EventReporter
import app.news.util.DeviceUtils as LockScreenUtils
import app.news.util.setDebouncedClickListener as onClick
import common.performNewsAction
import common.widthPercent
import api.UserSession as UserConfig
import com.telrenia.android.localnews.model.NewsSession
import com.telrenia.android.dailynews.databinding.ActivityNewsDetailBinding
import app.dialog.NotificationPermissionDialog2 as NotificationGuideDialog
import app.dialog.UpdateDialogFragment as UpdateVersionDialog
import eventbus.EventBusCore
import eventbus.EventBusProvider
import floatborder.FloatBorderMargin
import floatcontrol.FloatAppControl
import floathelper.FloatAppHelper
import floatlog.FloatLog
import floatplatform.FloatPlatformProvider
import floatwindow.FloatWindowManager
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.pop.MenuPopup as NewsMorePopup
import ui.pop.showNewsMenu as createMoreMenu
import newsdetail.FavorResultHandler
import newsdetail.NewsDetailNavigator as NewsActivityCounter
import newsdetail.NewsContentHtmlFragment
import newsdetail.NewsContentFragment as NewsContentNativeFragment
import newsdetail.NewsContentWebFragment
import newsdetail.NewsDetailViewModel
import newsdetail.TtsFloatClickListener
import newsdetail.TtsFloatLifecycle
import com.telrenia.android.localnews.service.AudioService as TtsManager
import androidx.lifecycle.Lifecycle
import app.news.util.shareNews

/**
 * Subclasses may override onBackToHome, which both the back path and the home button call. init,
 * setupViews and createBinding override members of BaseBindingActivity.
 */
open class NewsDetailActivity : BaseBindingActivity<ActivityNewsDetailBinding>() {
    private val waitingDialog by lazy { LoadingDialog() }
    /**
     * Stays null until a load result arrives, and each non-null result replaces it.
     * handlePushAction, recordReadNews, the fragment choice and the first banner load in onResume
     * do nothing while it is null.
     */
    var news: News? = null
    private val isPageHidden = MutableLiveData<Boolean>()
    /**
     * Taken from the intent. 0 means the item is fetched by newsId through the loader chosen by
     * objType; any other value loads it locally by this id. It is also part of the fragment tag
     * and the key in NewsActivityCounter.newsIds.
     */
    private var newsAutoId: Long = 0
    var newsId: Long = 0
    /**
     * Read only when newsAutoId is 0, to choose between loadDiscuss, loadPost and loadNews.
     */
    private var objType = 0
    /**
     * -1 means no action is waiting. Actions 60, 61 and 62 reset it to -1 before they run, so a
     * later load result does not repeat them. Actions 17, 18 and 24 leave it set.
     */
    private var pushAction = -1
    private var htmlLinkClickEvent: HtmlLinkClickEvent? = null
    private var categoryId: Int = -1
    /**
     * Source code from the intent. It is passed to the fragment and to openCachedOrNew, and
     * compared with fixed codes in updateLikeShareView and init.
     */
    private var from: Int = 0
    private var searchKey: String = ""
    private var eventFrom: String = ""
    private var forceType: String = ""
    /**
     * Night mode as it was when init ran. onConfigurationChanged recreates the page when the
     * system mode no longer matches it.
     */
    private var isDarkMode = false
    val viewModel: NewsDetailViewModel by viewModels()
    /**
     * The more menu popup. The old one is released before a new one is built and again in
     * onDestroy.
     */
    private var shareHelper: NewsMorePopup? = null
    /**
     * Created on the first font-size click and reused after that.
     */
    var changeSizeDialog: TypeFaceFontDialog? = null
    /** Set when the navigator clears the stack of detail pages; whether the news is a favourite. */
    var isStackCleared = false
    var isCollected = false
    /**
     * Holds the banner currently on screen. It is replaced, and the old one destroyed, only when a
     * load returns a render view. onDestroy destroys it as well.
     */
    private var bannerAd: BannerAd? = null

    /**
     * Down coordinates are saved on ACTION_DOWN and up coordinates on ACTION_UP, all in the
     * event's pixel units.
     */
    private var touchDownX: Float = 0f
    private var touchUpX: Float = 0f
    private var touchDownY: Float = 0f
    private var touchUpY: Float = 0f
    /**
     * Set to true by touchJob once the long-press timeout passes. An ACTION_UP that finds it true
     * is not treated as a swipe.
     */
    private var longPressing = false
    /**
     * Minimum horizontal travel, in pixels, for an ACTION_UP to count as a swipe.
     */
    private val swipeMinDistance = 100
    /**
     * Largest angle from the horizontal, in degrees, that still counts as a swipe.
     */
    private val swipeMaxAngle = 30
    /**
     * Set by a right swipe so onBackPressed uses the "NewsDetail_Swipe_Right" placement.
     * onBackPressed always clears it.
     */
    private var fromSwipeBack = false
    private var touchJob: Job? = null

    /**
     * Null until the first load result. onBackPressed, onPause, onResume, the swipe handler and
     * the listen button choose their behaviour by this fragment's type.
     */
    private var contentFragment: NewsDetailFragment<*>? = null
    /**
     * Set to 0 when a left-swipe interstitial is shown. The next onResume then opens the following
     * item and puts it back to -1.
     */
    private var pendingReport: Int = -1
    private var notificationDialog: NotificationGuideDialog? = null
    /**
     * Both audio fields are filled only in onPause, while a web or HTML fragment is shown. Focus
     * is given back in onResume or onDestroy.
     */
    private var audioManager: AudioManager? = null
    private var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null
    /**
     * Set by a right swipe. It skips the web view's back history and picks the
     * "NewsDetails_HomeBack" placement. onBackPressed clears it.
     */
    private var homeBackPressed = false
    private var countDownTimer: CountDownTimer? = null
    /**
     * Reload period of the top banner.
     */
    private val adIntervalMillis = 45000L
    /**
     * Carries the countdown across a pause. For example, pausing 30 s into a cycle leaves about
     * 15000 ms, which the next onResume counts down before reloading and restarting at 45000 ms.
     * Ticks are one second apart, so the saved value can be up to a second stale.
     */
    private var adRemainingMillis = 45000L
    /**
     * Cleared by onPause, so a countdown that still finishes does not reload or start another
     * cycle.
     */
    private var adTimerRunning = false
    /**
     * True after the first banner load from onResume. Later resumes only restart the countdown.
     */
    private var adShown = false
    /**
     * True once a banner has been shown. After that, non-forced loads no longer shrink the area to
     * a 1 px placeholder.
     */
    private var adLoaded = false

    /**
     * Forwarded to the more menu popup only when the value actually changes. setupViews also
     * passes it when it builds a new popup.
     */
    private var showBanner: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            shareHelper?.setBannerVisible(showBanner)
        }
    }

    /**
     * Undoes both hideAd's zero height and the 1 px placeholder from loadBannerAd by going back to
     * wrap_content.
     */
    private fun showAdArea() {
        binding.rlAd.isVisible = true
        val adLayoutParams = binding.rlAd.layoutParams
        adLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        binding.rlAd.layoutParams = adLayoutParams
    }

    /**
     * Tags the fragment with both ids; for example, newsAutoId 0 and newsId 42 give
     * "NewsContentFragment_0_42". Later load results therefore find the same fragment and reattach
     * it with replace instead of adding a second one. commitAllowingStateLoss lets the transaction
     * go through even after state has been saved. Any exception, including a failed cast of the
     * tagged fragment, is printed and ignored.
     */
    private fun showContentFragment() {
        val upEventFrom = eventFrom
        val fragmentTag = "NewsContentFragment_${newsAutoId}_$newsId"
        try {
            contentFragment = supportFragmentManager.findFragmentByTag(fragmentTag) as NewsDetailFragment<*>?
            val existFragment = contentFragment
            if (existFragment != null) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container_view, existFragment)
                    .commitAllowingStateLoss()
            } else {
                // Arguments the new content fragment reads. The request parameter and the origin
                // id are copied straight from the intent.
                val bundle = Bundle()
                bundle.putString("INTENT_KEY_FCM_NOTICE_TYPE", forceType)
                bundle.putLong("news_auto_id", newsAutoId)
                bundle.putLong("news_news_id", newsId)
                bundle.putInt("INTENT_KEY__PUSH_ACTION", pushAction)
                bundle.putParcelable("INTENT_KEY_HTML_LINK_EVENT", htmlLinkClickEvent)
                bundle.putString("news_event_from", upEventFrom)
                bundle.putInt("category_id_key", categoryId)
                bundle.putInt("news_from", from)
                bundle.putParcelable(
                    "news_req_param_bean",
                    intent.getParcelableExtra<Parcelable>("news_req_param_bean")
                )
                bundle.putLong("news_from_new_id", intent.getLongExtra("news_from_new_id", 0L))
                bundle.putString("news_search_key", searchKey)
                // The local copy lets the branches below use a non-null item. When news is null,
                // no fragment is added.
                val news = news
                if (news != null) {
                    // Links are shown in-app only when there is no link or full content is allowed
                    val fragment: NewsDetailFragment<*> = if (news.linkUrlEmpty()) {
                        // Only the HTML case turns the load bar on.
                        if (news.isContentHtml()) {
                            binding.loadBar.isVisible = true
                            NewsContentHtmlFragment()
                        } else if (news.isWebStyle()) {
                            NewsContentWebFragment()
                        } else {
                            NewsContentNativeFragment()
                        }
                    } else if (news.isShowFullContent() && EventReporter.isFullContentEnabled()) {
                        // An item with a link gets the same three-way choice only when it allows
                        // full content and EventReporter enables it; otherwise it always gets the
                        // native fragment.
                        if (news.isContentHtml()) {
                            binding.loadBar.isVisible = true
                            NewsContentHtmlFragment()
                        } else if (news.isWebStyle()) {
                            NewsContentWebFragment()
                        } else {
                            NewsContentNativeFragment()
                        }
                    } else {
                        NewsContentNativeFragment()
                    }
                    contentFragment = fragment
                    fragment.arguments = bundle
                    supportFragmentManager.beginTransaction()
                        .add(R.id.fragment_container_view, fragment, fragmentTag)
                        .commitAllowingStateLoss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Restarts through SplashActivity with both ids and the action code. The lock-screen
     * like/share clicks use it, and so does the listen button on the lock screen, with 62.
     */
    private fun startSplash(action: Int) {
        val intent = Intent(this, SplashActivity::class.java)
        intent.putExtra("intent_param_from", 100021)
        intent.putExtra("news_auto_id", newsAutoId)
        intent.putExtra("news_id", newsId)
        intent.putExtra("action", action)
        intent.putExtra("tag", "")
        startActivity(intent)
    }

    /**
     * Runs after every non-null load result and from handleMenuOption. 18 opens the comment list
     * with the flag true, and 17 and 24 with it false. 60 runs performNewsAction, 61 shares, and
     * 62 clicks the listen button. Any other code does nothing.
     */
    private fun handlePushAction() {
        val action = pushAction
        if (action == 18) {
            news?.let {
                CommentListActivity.launcher.start(this, it.objType, it.newsId, true)
            }
        } else if (action == 17 || action == 24) {
            news?.let {
                CommentListActivity.launcher.start(this, it.objType, it.newsId, false)
            }
        } else if (action == 60) {
            pushAction = -1
            news?.let {
                performNewsAction(this, it)
            }
        } else if (action == 61) {
            pushAction = -1
            news?.let {
                shareNews(this, it)
            }
        } else if (action == 62) {
            pushAction = -1
            // The hop to IO and back to Main makes the click run on a later main-thread turn,
            // after the current call returns.
            lifecycleScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    mToolbarBinding.actionRightViceMenu2.performClick()
                }
            }
        }
    }

    /** The content fragment shown, as the listen button's handler reaches it. */
    val currentFragment get() = contentFragment

    /** The toolbar holding the listen button (actionRightViceMenu2), as the content fragments reach it. */
    val listenBinding get() = mToolbarBinding

    /** The push action still waiting for the content, as the content fragments read and clear it. */
    var pendingAction: Int
        get() = pushAction
        set(value) { pushAction = value }

    /** The more menu's actions, under the codes the push actions use. */
    fun handleMenuOption(action: Int) {
        // Storing the action first means that 60 to 62 clear it inside handlePushAction.
        pushAction = action
        handlePushAction()
    }

    /**
     * Runs on every non-null load result. It records the item in NewsSession with its publish time
     * and has the view model add a read record for its id and type.
     */
    private fun recordReadNews() {
        news?.let { news ->
            NewsSession.instance.recordReadNews(news, news.publishTime)
            viewModel.addReadRecord(news.newsId, news.objType)
        }
    }

    /**
     * Height 0 and gone, so the area takes no space.
     */
    protected fun hideAd() {
        val adLayoutParams = binding.rlAd.layoutParams
        adLayoutParams.height = 0
        binding.rlAd.layoutParams = adLayoutParams
        binding.rlAd.isVisible = false
    }

    /**
     * Compares the event's x and y with the global visible rectangle of the first view under the
     * root that carries the tag. It returns false when no view has the tag.
     */
    private fun isTouchInTag(view: View, ev: MotionEvent, tag: String): Boolean {
        val targetView = view.findViewWithTag<View>(tag)
        return if (targetView != null) {
            val location = Rect()
            targetView.getGlobalVisibleRect(location)
            location.contains(ev.x.toInt(), ev.y.toInt())
        } else {
            false
        }
    }

    /**
     * Whatever the argument, the listen button ends up with ic_fan.
     */
    protected fun updateListenIcon(autoId: Long?) {
        if (autoId == null) {
            TtsManager.isPlaying
        }
        mToolbarBinding.actionRightViceMenu2.setImageResource(R.drawable.ic_fan)
    }

    /**
     * force is true for timer reloads and false for the load in onResume. A first non-forced load
     * shows the area at 1 px until onAdPrepare or onAdShow widens it. onAdClose hides the area
     * again only when nothing was shown on a non-forced load.
     */
    fun loadBannerAd(force: Boolean) {
        if (!force && !adLoaded) {
            val adLayoutParams = binding.rlAd.layoutParams
            adLayoutParams.height = 1
            binding.rlAd.layoutParams = adLayoutParams
            binding.rlAd.isVisible = true
        }
        val adView = binding.rlAd
        val adCallback = object : AdListener {
            override fun onAdShow(type: Int, ecpm: Double) {
                adLoaded = true
                showAdArea()
            }

            override fun onAdClose(shown: Boolean) {
                if (!shown && !force) {
                    hideAd()
                }
            }

            override fun onAdPrepare() {
                showAdArea()
            }

            override fun onAdClick(type: Int, ecpm: Double) = Unit

            override fun onAdReward(adInfo: OptAdInfo, rewardType: Int) = Unit
        }
        // Premium users, and the case where the keyguard is locked, skip all loading and
        // leave bannerAd null.
        val hide = UserConfig.isVip() || (
            NewsApplication.INSTANCE.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        ).isKeyguardLocked
        var adUnit: BannerAd? = null
        if (!hide) {
            // Pick the platform whose ready ad pays the most: 0 banner, 1 native
            val bannerEcpm = AdCenter.banner.isReady()?.ecpm ?: -1.0
            val nativeEcpm = AdCenter.nativeBanner.isReady()?.ecpm ?: -1.0
            val ecpms = doubleArrayOf(bannerEcpm, nativeEcpm)
            val maxEcpm = ecpms.maxOrNull()
            var platform = -1
            if (maxEcpm != null && !maxEcpm.isNaN()) {
                for (i in 0 until 2) {
                    if (ecpms[i] == maxEcpm) {
                        platform = i
                        break
                    }
                }
            }
            // An uninitialised ad manager or a missing network skips the request and only logs the
            // reason.
            val emptyReason = when {
                !AdManager.isInit -> "initFailed"
                !NetworkUtils.isNetworkAvailable(NewsApplication.INSTANCE.applicationContext) -> "NotNetwork"
                else -> null
            }
            if (emptyReason != null) {
                EventReporter.logEvent("Sum_Banner_Skip", "Location", "NewsDetails_Top", "SkipType", emptyReason)
            } else {
                // Timer reloads are logged as "Manual" and resume loads as "usually".
                val type = if (force) "Manual" else "usually" //Manual,usually
                EventReporter.logUniqueEvent("Sum_Banner_Should_Show", "Location", "NewsDetails_Top", "type", type)
                when (platform) {
                    0 -> {
                        val loadListener = BannerLoadListener(adCallback, type, adView, 0)
                        val optBanner = AdCenter.banner
                        optBanner.shouldShow("NewsDetails_Top")
                        // When the banner is already ready, the listener's ready step runs before
                        // show is called.
                        if (optBanner.isReady() != null) {
                            loadListener.onAdReady()
                        }
                        val renderView = optBanner.show(
                            adView,
                            ContextCompat.getColor(adView.context, R.color.c1),
                            "NewsDetails_Top",
                            BannerShowListener(loadListener, adView)
                        )
                        if (renderView != null) {
                            adUnit = OptBannerAd(renderView)
                        }
                    }
                    1 -> {
                        // The native path shows the container before the request, whatever its
                        // current height.
                        adView.isVisible = true
                        val renderView = AdCenter.showNativeBanner(
                            adView,
                            "NewsDetails_Top",
                            R.layout.layout_ad_native_banner,
                            NativeBannerLoadListener(adCallback, type, adView, 0)
                        )
                        if (renderView != null) {
                            adUnit = NativeBannerAd(renderView)
                        }
                    }
                }
            }
        }
        // A load that yields no render view keeps the previous bannerAd and its view.
        if (adUnit != null) {
            bannerAd?.destroy()
            bannerAd = adUnit
        }
    }

    /**
     * Hiding the like/share bar while from is 11 brings the ad area back 500 ms later. Errors
     * there are printed and ignored.
     */
    fun updateLikeShareView(_show: Boolean, opView: View?) {
        if (_show) {
            binding.likeShareView.apply {
                isVisible = true
            }
        } else {
            binding.likeShareView.apply {
                isVisible = false
            }
            try {
                if (from == 11) {
                    binding.likeShareView.postDelayed({ showAdArea() }, 500)
                }
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
    }

    /**
     * Each tick stores the remaining time for onResume. onFinish resets it to the full interval
     * and, only while adTimerRunning holds, forces a reload and starts the next 45 s cycle, so the
     * chain keeps itself going until onPause.
     */
    private fun startAdTimer(millisInFuture: Long) {
        adTimerRunning = true
        countDownTimer = object : CountDownTimer(millisInFuture, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                adRemainingMillis = millisUntilFinished
            }

            override fun onFinish() {
                adRemainingMillis = adIntervalMillis
                if (adTimerRunning) {
                    loadBannerAd(true)
                    startAdTimer(adIntervalMillis)
                }
            }
        }.start()
    }

    /**
     * Touches inside the three tagged areas skip swipe tracking. Any other event reaching the end
     * is still passed to super, so scrolling and clicks work alongside swipes. An exception is
     * printed and the event is reported as not handled.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            if (ev != null) {
                val view = findViewById<View>(android.R.id.content)
                if (view != null) {
                    if (isTouchInTag(view, ev, "swipe_ignore_hot_detail_header_tag")) {
                        return super.dispatchTouchEvent(ev)
                    }
                    if (isTouchInTag(view, ev, "swipe_ignore_image_web_container_tag")) {
                        return super.dispatchTouchEvent(ev)
                    }
                    if (isTouchInTag(view, ev, "swipe_ignore_relate_news_tag")) {
                        return super.dispatchTouchEvent(ev)
                    }
                }
                when (ev.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchDownX = ev.x
                        touchDownY = ev.y
                        // A press held past the long-press timeout is not treated as a swipe
                        touchJob = lifecycleScope.launch {
                            longPressing = false
                            delay(ViewConfiguration.getLongPressTimeout().toLong())
                            longPressing = true
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        touchJob?.cancel(null)
                        if (longPressing) return super.dispatchTouchEvent(ev)
                        touchUpX = ev.x
                        touchUpY = ev.y
                        val deltaX = touchUpX - touchDownX
                        val deltaY = touchUpY - touchDownY
                        // Angle from the horizontal. A swipe needs at most 30°, more horizontal
                        // than vertical travel, and at least 100 px. For example, dx -200 and dy
                        // 50 give about 14° and count as a left swipe, while dx 150 and dy 100
                        // give about 34° and are ignored.
                        val alpha = atan2(abs(deltaY), abs(deltaX))
                        val deg = Math.toDegrees(alpha.toDouble())
                        if (deg > swipeMaxAngle) {
                            return super.dispatchTouchEvent(ev)
                        } else if (abs(deltaY) > abs(deltaX)) {
                            return super.dispatchTouchEvent(ev)
                        } else if (abs(deltaX) < swipeMinDistance) {
                            return super.dispatchTouchEvent(ev)
                        } else if (touchDownX > touchUpX) {
                            // Left swipe: opening the next item is tied to the interstitial. If
                            // none can be shown or showInterstitial returns false,
                            // onAdClose(false) opens it at once, unless the keyguard is locked.
                            lifecycleScope.launch {
                                // 向左滑动
                                val fragment = contentFragment
                                if (fragment != null && fragment.news != null) {
                                    // Makes the close handler act only once, even if onAdClose is
                                    // called more than once.
                                    var handled = false
                                    val adListener = object : AdListener {
                                        override fun onAdShow(type: Int, ecpm: Double) {
                                            // After a shown ad, the close path opens nothing. The
                                            // next onResume sees pendingReport 0 and opens the
                                            // item there instead.
                                            pendingReport = 0
                                        }

                                        override fun onAdClose(shown: Boolean) {
                                            if (!handled) {
                                                if (!shown) {
                                                    val fragmentNews = fragment.news
                                                    if (fragmentNews != null) {
                                                        val keyguardManager =
                                                            getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                                                        if (!keyguardManager.isKeyguardLocked) {
                                                            NewsActivityCounter.openCachedOrNew(
                                                                this@NewsDetailActivity, fragmentNews, from, searchKey,
                                                                newsAutoId, fragment.lastReqParamBean, newsId, categoryId
                                                            )
                                                        }
                                                    }
                                                }
                                                handled = true
                                            }
                                        }

                                        override fun onAdPrepare() = Unit

                                        override fun onAdClick(type: Int, ecpm: Double) = Unit

                                        override fun onAdReward(adInfo: OptAdInfo, rewardType: Int) = Unit
                                    }
                                    if (!AdManager.canShowAd()) {
                                        adListener.onAdClose(false)
                                    } else if (!AdManager.showInterstitial(
                                            this@NewsDetailActivity,
                                            "NewsDetail_Swipe_Left",
                                            SwipeLeftAdCallback(adListener, this@NewsDetailActivity)
                                        )
                                    ) {
                                        adListener.onAdClose(false)
                                    }
                                }
                            }

                        } else {
                            // Right swipe: going back happens only while the keyguard is unlocked.
                            val km =
                                getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                            val keyguardSecure: Boolean = km.isKeyguardSecure()
                            val keyguardLocked = km.isKeyguardLocked()
                            val deviceLocked = km.isDeviceLocked()
                            val deviceSecure = km.isDeviceSecure()
                            if (!km.isKeyguardLocked()) {
                                // Both flags are set before onBackPressed, so it skips web history
                                // and uses the swipe-back interstitial.
                                lifecycleScope.launch {
                                    fromSwipeBack = true
                                    homeBackPressed = true
                                    onBackPressed()
                                }
                            }
                        }
                    }
                }
            }
            super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Under the keyguard, the like/share bar takes a lock-screen style, and its clicks reopen the
     * item through the splash with the clicked action.
     */
    override fun init() {
        if ((getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardLocked) {
            binding.likeShareView.showLockScreenStyle()
            EventReporter.logEvent("Sum_ActiveFrom_LockScreen")
            binding.likeShareView.setClickListener {
                startSplash(it)
            }
        }
        ViewCompat.setElevation(mToolbarBinding.toolbar, 0f)
        isDarkMode = NewsApplication.isDayNightMode()
        intent.getBooleanExtra("INTENT_KEY_REPORT_READ_EVENT", true)
        from = intent.getIntExtra("INTENT_KEY_FROM", 0)
        searchKey = intent.getStringExtra("INTENT_KEY_SEARCH_KEY") ?: ""
        eventFrom = intent.getStringExtra("INTENT_KEY_UP_EVENT_FROM") ?: ""
        forceType = intent.getStringExtra("INTENT_KEY_FORCE_TYPE") ?: ""
        setToolbarTitle("")
        mToolbarBinding.actionRightMainMenu.setImageResource(R.drawable.icon_more)
        mToolbarBinding.actionRightViceMenu.isVisible = true
        mToolbarBinding.actionLeftMainMenu.setImageResource(R.drawable.home)
        mToolbarBinding.actionLeftMainMenu.isVisible = true
        mToolbarBinding.actionRightViceMenu.setImageResource(R.drawable.icon_typeface_size)
        newsAutoId = intent.getLongExtra("intent_key_news_auto_id", 0L)
        newsId = intent.getLongExtra("intent_key_news_id", 0L)
        objType = intent.getIntExtra("intent_key_news_objtype", 0)
        pushAction = intent.getIntExtra("INTENT_KEY__PUSH_ACTION", -1)
        htmlLinkClickEvent = intent.getParcelableExtra("INTENT_KEY_HTML_LINK_EVENT")
        intent.getLongExtra("news_from_new_id", 0L)
        categoryId = intent.getIntExtra("INTENT_KEY_PREFERENCE_ID", -1)
        // Registers this page in the shared stack. newsIds keeps the first newsId seen for each
        // newsAutoId and is cleared only when the stack empties in onDestroy.
        NewsActivityCounter.activities.addLast(WeakReference(this))
        if (!NewsActivityCounter.newsIds.containsKey(newsAutoId)) {
            NewsActivityCounter.newsIds[newsAutoId] = newsId
        }
        // All four sources take the same steps. Each non-null value replaces news, shows or
        // reattaches the fragment, runs any pending push action and records the read again.
        viewModel.postData.observe(this) { loadedNews ->
            if (loadedNews != null) {
                news = loadedNews
                showContentFragment()
                handlePushAction()
                recordReadNews()
            }
        }
        viewModel.localNewsData.observe(this) { loadedNews ->
            if (loadedNews != null) {
                news = loadedNews
                showContentFragment()
                handlePushAction()
                recordReadNews()
            }
        }
        viewModel.newsData.observe(this) { loadedNews ->
            if (loadedNews != null) {
                news = loadedNews
                showContentFragment()
                handlePushAction()
                recordReadNews()
            }
        }
        viewModel.discussData.observe(this) { loadedNews ->
            if (loadedNews != null) {
                news = loadedNews
                showContentFragment()
                handlePushAction()
                recordReadNews()
            }
        }
        // Each favourite result code goes to a FavorResultHandler bound to this page.
        viewModel.favorCode.observe(this) { FavorResultHandler(this)(it) }
        (EventBusProvider.getViewModel() as EventBusCore?)?.observeEvent(
            this, LikeShareEvent::class.java.name, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false
        ) { event: LikeShareEvent -> newsdetail.LikeShareHandler(this)(event) }
        (EventBusProvider.getViewModel() as EventBusCore?)?.observeEvent(
            this, CommentListActivityUpdateCommentCountEvent::class.java.name, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false
        ) { event: CommentListActivityUpdateCommentCountEvent -> newsdetail.CommentCountUpdater(this)(event) }
        (EventBusProvider.getViewModel() as EventBusCore?)?.observeEvent(
            this, FollowEvent::class.java.name, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false
        ) { event: FollowEvent -> newsdetail.FollowEventHandler(this)(event) }
        // Only one loader runs, so only one of the four observers above normally receives a value
        // from this call.
        if (newsAutoId == 0L) {
            if (objType == ObjTypeEnum.Discuss.type) {
                viewModel.loadDiscuss(newsId)
            } else if (objType == ObjTypeEnum.Post.type) {
                viewModel.loadPost(newsId)
            } else {
                viewModel.loadNews(newsId, true)
            }
        } else {
            viewModel.loadLocalNews(newsAutoId)
        }
        // Gets an interstitial ready in the background for the swipe and back placements.
        lifecycleScope.launch(Dispatchers.IO) {
            AdManager.preloadInterstitial()
        }
        GlobalState.detailPageOpened = true
        // A stored force-update JSON opens the update dialog only when parsing yields an object.
        // Read or parse failures are swallowed, and then no dialog opens.
        var jsonUpdateVersion: String = ""
        var updateVersion: UpdateVersion? = null
        try {
            jsonUpdateVersion = MMKV.defaultMMKV().decodeString("key_force_update_version") ?: ""
        } catch (e: Exception) {
            e.toString()
        }
        try {
            updateVersion = json.GsonProvider.getGson().fromJson(
                jsonUpdateVersion,
                UpdateVersion::class.java
            ) as UpdateVersion?
        } catch (e: Exception) {
            e.toString()
        }
        if (updateVersion != null) {
            UpdateVersionDialog.newInstance(updateVersion).apply {
                showInternal(supportFragmentManager)
            }
        }
        try {
            // The notification guide opens only for from 100016, when notifications are off and
            // the SDK is below TIRAMISU (API 33). The dialog instance is reused.
            if (from == 100016) {
                val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (!notificationManager.areNotificationsEnabled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (notificationDialog == null) notificationDialog = NotificationGuideDialog()
                    notificationDialog?.apply {
                        guideType = 1
                        showInternal(supportFragmentManager)
                    }
                }
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    /**
     * Unless the back comes from a right swipe, a visible web view with history goes back one page
     * and the activity stays open.
     */
    override fun onBackPressed() {
        if (!homeBackPressed) {
            val fragment = contentFragment
            if (fragment is NewsContentWebFragment) {
                val webView = fragment.webView
                if (webView != null && webView.getGlobalVisibleRect(Rect()) && webView.canGoBack()) {
                    webView.goBack()
                    return
                }
            }
        }

        // The page returns result code 50002 and clears the application's record of the item being
        // read.
        setResult(50002)
        NewsApplication.newsStayTime = 0L
        NewsApplication.currentNewsAutoId = -1L
        NewsApplication.currentNewsId = -1L
        var firstBack = false
        try {
            // 通知提醒
            firstBack = MMKV.defaultMMKV().decodeBool("key_first_news_detail_back", true)
        } catch (e: Exception) {
            e.toString()
        }
        // The first back while notifications are off clears both first-back flags and posts a
        // permission-dialog event instead of showing an interstitial. On later backs this branch
        // no longer applies.
        if (firstBack && !(getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).areNotificationsEnabled()) {
            try {
                MMKV.defaultMMKV().encode("key_first_news_detail_back", false)
            } catch (e: Exception) {
                e.toString()
            }
            // reset first weather
            try {
                MMKV.defaultMMKV().encode("key_first_weather_back", false)
            } catch (e: Exception) {
                e.toString()
            }
            ShowNoticePermissionDialogEvent(3).apply {
                (EventBusProvider.getViewModel() as EventBusCore?)?.post(
                    false, ShowNoticePermissionDialogEvent::class.java.name, this
                )
            }
        } else {
            // Placement: "NewsDetail_Swipe_Right" after a swipe, "NewsDetails_HomeBack" when
            // homeBackPressed is set without a swipe, and "NewsDetails_Back" otherwise. In every
            // case it needs AdManager.canShowAd.
            if (fromSwipeBack) {
                if (AdManager.canShowAd()) {
                    AdManager.showInterstitial(this, "NewsDetail_Swipe_Right", SwipeBackAdCallback(this))
                }
            } else {
                if (AdManager.canShowAd()) {
                    AdManager.showInterstitial(
                        this,
                        if (homeBackPressed) "NewsDetails_HomeBack" else "NewsDetails_Back",
                        BackAdCallback(this)
                    )
                }
            }
        }
        if (homeBackPressed) {
            homeBackPressed = false
        }
        // Both flags are cleared before leaving, and onBackToHome runs before super finishes the
        // activity.
        fromSwipeBack = false
        onBackToHome()
        super.onBackPressed()
    }

    /**
     * An orientation change only records the new orientation and returns, so the night-mode check
     * runs only for changes that keep the orientation. Errors are printed and ignored.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            val newOrientation = newConfig.orientation
            if (orientation != newOrientation) {
                orientation = newOrientation
                return
            }
            // Recreate when the system night mode no longer matches the one the page started with
            when (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_NO -> if (isDarkMode) recreate()
                Configuration.UI_MODE_NIGHT_YES -> if (!isDarkMode) recreate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes only this page's reference from the shared stack. When the stack is empty, the id
     * map is reset as well.
     */
    override fun onDestroy() {
        if (NewsActivityCounter.activities.size > 0) {
            val iterator = NewsActivityCounter.activities.iterator()
            while (iterator.hasNext()) {
                iterator.next().get()?.apply {
                    if (this == this@NewsDetailActivity) {
                        this.toString()
                        isFinishing
                        iterator.remove()
                    }
                }
            }
        }
        if (NewsActivityCounter.activities.isEmpty()) {  // reset counter after all finished
            NewsActivityCounter.newsIds.clear()
        }
        // Destroys a web fragment's WebView and drops the reference.
        contentFragment?.apply {
            if (this is NewsContentWebFragment) {
                webView?.destroy()
                webView = null
            }
        }
        super.onDestroy()
        // Gives back any audio focus taken in onPause, then releases the banner and popup and
        // stops the countdown.
        audioManager?.abandonAudioFocus(audioFocusListener)
        audioManager = null
        bannerAd?.destroy()
        shareHelper?.release()

        countDownTimer?.cancel()
    }

    /**
     * While a web or HTML fragment is shown, the page requests transient music focus with a
     * listener that does nothing. Other players that follow audio focus then get a transient loss.
     * onResume or onDestroy gives it back.
     */
    override fun onPause() {
        super.onPause()
        contentFragment?.apply {
            if (this is NewsContentWebFragment || this is NewsContentHtmlFragment) {
                audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                audioFocusListener = AudioManager.OnAudioFocusChangeListener { }
                audioManager?.requestAudioFocus(
                    audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                )
            }
        }
        // Stops the banner cycle. adRemainingMillis keeps the time left for the next onResume.
        adTimerRunning = false
        countDownTimer?.cancel()
        isPageHidden.value = true
    }

    /**
     * Gives back focus held since onPause and records the orientation for onConfigurationChanged.
     * When a local id is known, it publishes the current ids to the application.
     */
    override fun onResume() {
        super.onResume()
        isPageHidden.value = false
        contentFragment?.apply {
            if (this is NewsContentWebFragment || this is NewsContentHtmlFragment) {
                if (audioManager != null) {
                    audioManager?.abandonAudioFocus(audioFocusListener)
                    audioManager = null
                }
            }
        }
        orientation = resources.configuration.orientation
        if (newsAutoId != 0L) {
            NewsApplication.currentNewsAutoId = newsAutoId
            NewsApplication.currentNewsId = newsId
        }
        // After a left-swipe interstitial was shown, opens the next item from the fragment's item
        // and request values, then clears the marker.
        if (pendingReport == 0) {
            contentFragment?.apply {
                news?.let { fragmentNews ->
                    NewsActivityCounter.openCachedOrNew(
                        this@NewsDetailActivity, fragmentNews, from, searchKey,
                        newsAutoId, lastReqParamBean, fragmentNewsId, fragmentCategoryId
                    )
                }
            }
            pendingReport = -1
        }
        updateListenIcon(newsId)

        // A day/night change flagged for this page updates the theme state and recreates the page
        // on the main thread. The flag is then cleared so the next resume does not recreate again.
        var change = false
        try {
            change = MMKV.defaultMMKV().decodeBool("change_daynight_news_detail_page", false)
        } catch (e: Exception) {
            e.toString()
        }
        if (change) {
            GlobalState.themeApplied = false
            GlobalState.themeChanged = true
            AppCoroutine.appScope.launch {
                withContext(Dispatchers.Main) {
                    recreate()
                }
            }
        }
        if (change) {
            try {
                MMKV.defaultMMKV().encode("change_daynight_news_detail_page", false)
            } catch (e: Exception) {
                e.toString()
            }
        }

        // Ad state on resume. With no ads, the countdown stops and the area hides. If a banner was
        // already loaded, only the countdown resumes. Otherwise the first non-video item triggers
        // a non-forced load and starts the cycle; if news is still null, a later resume tries
        // again.
        if (AdManager.isNoAd()) {
            countDownTimer?.cancel()
            hideAd()
        } else if (adShown) {
            startAdTimer(adRemainingMillis)
        } else {
            val currentNews = news
            if (currentNews != null) {
                if (!AdManager.isNoAd() && !currentNews.isVideoNews()) {
                    loadBannerAd(false)
                    adShown = true
                    startAdTimer(adRemainingMillis)
                }
            }
        }
    }

    /**
     * After the state is saved, the discussion and local results are set to null. Observers skip
     * nulls, so only the other two sources can hand their value back to a rebuilt page.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel.discussData.value = null
        viewModel.localNewsData.value = null
    }

    override fun createBinding(group: ViewGroup?): ActivityNewsDetailBinding {
        // The view is not attached to group here.
        return ActivityNewsDetailBinding.inflate(layoutInflater, group, false)
    }

    override fun setupViews() {
        // The font dialog reports through a fragment result on this key.
        supportFragmentManager.setFragmentResultListener("typeface_font_request_key", this) { _, _ ->
            // The font dialog stored the gear: the open content fragments redraw their text with it.
            (EventBusProvider.getViewModel() as EventBusCore?)?.postEvent(
                false, NewsFontChangeEvent::class.java.name, NewsFontChangeEvent()
            )
            // Removes the stored result, so it is not handed to a listener again later.
            supportFragmentManager.clearFragmentResult("typeface_font_request_key")
        }
        // The toolbar back arrow follows the normal back path, with homeBackPressed unset.
        mToolbarBinding.actionBack.onClick {
            EventReporter.logEvent("Back_Home_Click")
            EventReporter.logEvent("UnlockScreen_NewsDetail_Click", "From", "Back")
            onBackPressed()
        }
        mToolbarBinding.actionLeftMainMenu.onClick {
            EventReporter.logEvent("Back_Home_Click")
            EventReporter.logEvent("UnlockScreen_NewsDetail_Click", "From", "Home")
            // The home button runs the hook and then clears the shared stack of detail pages.
            onBackToHome()
            NewsActivityCounter.clearActivities()
        }
        mToolbarBinding.actionRightViceMenu2.onClick {
            // On the lock screen, listening goes through the splash with action 62, and the detail
            // stack is cleared.
            if (LockScreenUtils.isLockScreen(this)) {
                EventReporter.logEvent("UnlockScreen_NewsDetail_Click", "From", "ListenNews")
                startSplash(62)
                NewsActivityCounter.clearActivities()
            } else {
                val fragment = contentFragment
                val isNativeFragment = fragment is NewsContentNativeFragment
                // Only native and HTML fragments start listening; a web fragment makes the click
                // do nothing.
                if (isNativeFragment || fragment is NewsContentHtmlFragment) {
                    if (isNativeFragment) {
                        (fragment as? NewsContentNativeFragment)?.startListen()
                    } else {
                        (fragment as? NewsContentHtmlFragment)?.startListen()
                    }
                    EventReporter.logEvent("Sum_ListenNewsIcon_Click")
                    // The floating listen control is built once, under the key "tts". Later clicks
                    // reuse the one already registered.
                    if (FloatWindowManager.controls["tts"] == null) {
                        EventReporter.logEvent("Sum_ListenNewsApp_AppIcon_Show")
                        // Floating listen button, shown only on the listed pages
                        val borderMargin = FloatBorderMargin()
                        val showActivities = ArrayList<Class<*>>()
                        val hideActivities = ArrayList<Class<*>>()
                        showActivities.addAll(
                            listOf(
                                AboutActivity::class.java,
                                BrowserModeActivity::class.java,
                                DiscoveryMediaActivity::class.java,
                                FavorNewsActivity::class.java,
                                FollowedMediaActivity::class.java,
                                HotNewsActivity::class.java,
                                ImageViewerActivity::class.java,
                                LoginActivity::class.java,
                                MainActivity::class.java,
                                MediaDetailActivity::class.java,
                                NewsDetailActivity::class.java,
                                OfflineNewsActivity::class.java,
                                OfflineSettingActivity::class.java,
                                PreferenceSettingsActivity::class.java,
                                PrivacyTermsActivity::class.java,
                                ReadNewsActivity::class.java,
                                SearchActivity::class.java,
                                VipActivity::class.java,
                                WeatherDetailActivity::class.java,
                                LocationActivity::class.java,
                                AllCommunityGuidelinesActivity::class.java,
                                RepliesListActivity::class.java,
                            )
                        )
                        val floatLifecycle = TtsFloatLifecycle(this)
                        val floatAnimation = floathelper.FloatAnimation()
                        // For example, with floatSize 180 the float sits at offsetX -(180 + 12 +
                        // 12) = -204 and offsetY 12 + 12 = 24.
                        val floatSize = 66.widthPercent.toFloat()
                        val edgeOffset = abs(12f)
                        borderMargin.right = abs(12f)
                        borderMargin.top = abs(12f)
                        borderMargin.bottom = abs(12f)
                        val floatClickListener = TtsFloatClickListener(this)
                        val helper = FloatAppHelper("tts", hideActivities, showActivities, false, floatLifecycle)
                        val offsetX = floatSize + borderMargin.right + edgeOffset
                        val offsetY = borderMargin.top + 0f + edgeOffset
                        helper.enableFx = true
                        helper.layoutId = R.layout.view_float_tts
                        helper.gravity = 4
                        helper.offsetX = -offsetX
                        helper.offsetY = offsetY
                        helper.edgeOffset = edgeOffset
                        helper.enableEdgeAdsorption = true
                        helper.enableEdgeRebound = true
                        helper.borderMargin = borderMargin
                        helper.enableTouch = true
                        helper.enableAnimation = false
                        helper.enableSaveDirection = true
                        helper.clickListener = floatClickListener
                        helper.animationImpl = floatAnimation
                        helper.logTag = "tts"
                        val logName = "app-" + helper.logTag
                        helper.log = FloatLog("FloatingX-$logName")
                        // Any control already under the same tag is cancelled before the new one
                        // is stored, and refresh runs only when enableFx is set.
                        if (FloatWindowManager.controls.isNotEmpty()) {
                            FloatWindowManager.controls[helper.tag]?.cancel()
                        }
                        val control = FloatAppControl(helper, FloatPlatformProvider())
                        FloatWindowManager.controls[helper.tag] = control
                        if (helper.enableFx) {
                            FloatWindowManager.refresh()
                        }
                    }
                    MainScope().launch {
                        updateListenIcon(newsId)
                    }
                    val context = NewsApplication.INSTANCE
                    // The broadcast carries the fromNewsDetail flag to whichever receiver handles
                    // this action.
                    val intent = Intent("com.telrenia.android.dailynews_INTENT_KEY_PLAY")
                    intent.putExtra("fromNewsDetail", true)
                    context.sendBroadcast(intent)
                }
            }
        }
        // Logs whether the click came from the lock screen, then shows the reused font dialog.
        mToolbarBinding.actionRightViceMenu.onClick {
            val context = this
            val keyguardManager =
                context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            var from = ""
            if (keyguardManager.isKeyguardLocked) {
                from = "Lockscreen"
            } else {
                from = "UnlockScreen"
            }
            EventReporter.logEvent("Sum_NewsDetail_Menu_ChangeSize_Click", "From", from)
            if (changeSizeDialog == null) changeSizeDialog = TypeFaceFontDialog()
            changeSizeDialog?.apply {
                showInternal(supportFragmentManager)
            }
        }
        mToolbarBinding.actionRightMainMenu.apply {
            onClick {
                // A fresh popup is built on each click for the current item, with
                // MenuActionHandler as the action handler. It is shown only while the page is not
                // finishing or destroyed.
                shareHelper?.release()
                shareHelper = createMoreMenu(
                    news,
                    this@NewsDetailActivity,
                    true,
                    mToolbarBinding.actionRightMainMenu,
                    MenuActionHandler(this@NewsDetailActivity)
                )
                shareHelper?.setBannerVisible(showBanner)
                if (!isFinishing && !isDestroyed) shareHelper?.show(mToolbarBinding.actionRightMainMenu)
            }
        }
        (EventBusProvider.getViewModel() as EventBusCore?)?.observeEvent(
            this, ShareEvent::class.java.name, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false
        ) { _: ShareEvent ->
            var ready = false
            // After a share, the rate dialog opens only when both stored flags are true. The first
            // flag defaults to true and the second to false.
            try {
                ready = MMKV.defaultMMKV().decodeBool("grade_review_share_DONE", true)
            } catch (e: Exception) {
                e.toString()
            }
            if (ready) {
                var click = false
                try {
                    click = MMKV.defaultMMKV().decodeBool("grade_review_from_share_action", false)
                } catch (e: Exception) {
                    e.toString()
                }
                if (click) {
                    RateDialog().apply {
                        fromSource = "Share"
                        showInternal(supportFragmentManager)
                    }
                }
            }
        }
        (EventBusProvider.getViewModel() as EventBusCore?)?.observeEvent(
            this, TTSPlayEvent::class.java.name, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false
        ) { _: TTSPlayEvent ->
            if (TtsManager.isPlaying) {
                // While text-to-speech is playing and the page is alive, the icon is updated on
                // the main thread. Otherwise it is set to ic_fan directly.
                if (!isFinishing && !isDestroyed) {
                    AppCoroutine.appScope.launch {
                        withContext(Dispatchers.Main) {
                            updateListenIcon(newsId)
                        }
                    }
                }
            } else {
                mToolbarBinding.actionRightViceMenu2.setImageResource(R.drawable.ic_fan)
            }
        }
    }

    /**
     * Empty here. onBackPressed calls it before finishing, and the home button calls it before
     * clearing the stack.
     */
    open fun onBackToHome() {
    }
}
