package app.news.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.analytics.EventListener
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.blankj.utilcode.util.Utils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonArray
import com.telrenia.android.localnews.core.eventbus.LoadDeepLink
import com.telrenia.android.localnews.model.News
import com.tencent.mmkv.MMKV
import events.BaseEvent
import java.util.concurrent.ScheduledFuture

/**
 * The app's event tracker. Named events with key/value parameters go to Firebase Analytics;
 * report events (BaseEvent) are queued with their JSON body and handed on in batches by flush().
 * It also holds the deep-link state that the splash and the main screen pass on.
 */
object Analytics {
    private const val TAG = "Analytics"
    const val EVENT_NEWS_SHOW = "News_Show"

    /** The tracker itself; callers reach it as Analytics.tracker or Analytics.instance. */
    val tracker: Analytics get() = this
    val instance: Analytics get() = this

    /** Set by initialize(); until then the running application. */
    var context: Context = Utils.getApp()
        private set
    private var language: String = ""
    private var initializedOnce = false

    /** Set at start-up when the first interaction has not been recorded yet. */
    var initialized = false

    /** Set once the splash has recorded the first interaction of the install. */
    var isInteractBooted = false

    var listener: EventListener? = null
    var flushFuture: ScheduledFuture<*>? = null
    val ignoredActivities: MutableList<String> = ArrayList()

    /** The Firebase instance in use; cleared (set to null) to have it fetched again. */
    var cachedTracker: FirebaseAnalytics? = null

    private val pending = ArrayList<JsonArray>()

    /** Scheduled when an activity is destroyed: sends what is queued. */
    val reportTask = Runnable { flush() }

    // Deep-link and push state handed from the splash to the main screen.
    var deepLinkNewsId: Long? = null
    var openedDeepLinkNewsId: Long? = null
    var newsId: Long = 0L
    var deepLinkEvent: String? = null
    var isPreDraw = false
    var isFutureWeather = false
    var isShowCrimePrediction = false
    var isNeedShowPreDrawStartDialog = false
    var batchId: String? = null
    var detailType: Int = 0
    var appState: Int = 0

    private var campaign: String = ""

    fun initialize(context: Context, language: String) {
        this.context = context.applicationContext ?: context
        this.language = language
        initializedOnce = true
        setUserProperty("language", language)
    }

    fun isInitialized(): Boolean = initializedOnce

    private fun firebase(): FirebaseAnalytics? {
        cachedTracker?.let { return it }
        return try {
            FirebaseAnalytics.getInstance(context).also { cachedTracker = it }
        } catch (e: Exception) {
            Log.w(TAG, "analytics unavailable: $e")
            null
        }
    }

    private fun setUserProperty(name: String, value: String?) {
        try {
            firebase()?.setUserProperty(name, value)
        } catch (e: Exception) {
            Log.w(TAG, "user property $name: $e")
        }
    }

    /** Logs [name]; [params] are key/value pairs (key, value, key, value, ...). */
    fun logEvent(name: String, vararg params: Any?) {
        val bundle = Bundle()
        var i = 0
        while (i + 1 < params.size) {
            val key = params[i]?.toString()
            if (!key.isNullOrEmpty()) {
                when (val value = params[i + 1]) {
                    is Int -> bundle.putInt(key, value)
                    is Long -> bundle.putLong(key, value)
                    is Double -> bundle.putDouble(key, value)
                    is Float -> bundle.putDouble(key, value.toDouble())
                    else -> bundle.putString(key, value?.toString() ?: "")
                }
            }
            i += 2
        }
        Log.d(TAG, "$name $bundle")
        try {
            firebase()?.logEvent(name, if (bundle.isEmpty) null else bundle)
        } catch (e: Exception) {
            Log.w(TAG, "event $name: $e")
        }
    }

    fun logEventWithParam(name: String, vararg params: Any?) = logEvent(name, *params)
    fun logEventWithParams(name: String, vararg params: Any?) = logEvent(name, *params)
    fun logEventParam(name: String, vararg params: Any?) = logEvent(name, *params)
    fun logEventParams(name: String, vararg params: Any?) = logEvent(name, *params)
    fun logParamEvent(name: String, vararg params: Any?) = logEvent(name, *params)
    fun logNativeEvent(name: String, vararg params: Any?) = logEvent(name, *params)
    fun track(name: String, vararg params: Any?) = logEvent(name, *params)
    fun trackEvent(name: String, vararg params: Any?) = logEvent(name, *params)
    fun trackWithParam(name: String, vararg params: Any?) = logEvent(name, *params)
    fun trackWithParams(name: String, vararg params: Any?) = logEvent(name, *params)
    fun trackEventWithParam(name: String, vararg params: Any?) = logEvent(name, *params)
    fun trackEventWithParams(name: String, vararg params: Any?) = logEvent(name, *params)
    fun trackPair(name: String, vararg params: Any?) = logEvent(name, *params)
    fun onEvent(name: String, vararg params: Any?) = logEvent(name, *params)
    fun onEventWithParam(name: String, vararg params: Any?) = logEvent(name, *params)
    fun onEventWithTwoParams(name: String, vararg params: Any?) = logEvent(name, *params)
    fun log(name: String, vararg params: Any?) = logEvent(name, *params)
    fun report(name: String, vararg params: Any?) = logEvent(name, *params)
    fun logUniqueEvent(name: String, vararg params: Any?) = logEvent(name, *params)
    fun logAppEvent(name: String) = logEvent(name)
    fun count(name: String) = logEvent(name)
    fun logSimpleEvent(name: String) = logEvent(name)
    fun logFirebaseEvent(name: String) = logEvent(name)
    fun logAdEvent(name: String) = logEvent(name)
    fun recordPushShow(name: String) = logEvent(name)
    fun reportEvent(name: String) = logEvent(name)

    /** A news shown in a list, with where it was shown. */
    fun logCommonEvent(name: String, news: News, from: String, extra: String = "") =
        logEvent(name, "NewsID", news.newsId, "From", from, "Extra", extra)

    fun logRevenue(name: String, value: Double, currency: String) =
        logEvent(name, FirebaseAnalytics.Param.VALUE, value, FirebaseAnalytics.Param.CURRENCY, currency)

    /** Time spent on a page between [start] and [end] (ms), logged in seconds. */
    fun logStayTime(start: Long, end: Long, page: String) {
        if (start <= 0 || end <= start) return
        logEvent("Sum_Page_StayTime", "Page", page, "Duration", (end - start) / 1000)
    }

    fun logDuration(start: Long, end: Long, page: String) = logStayTime(start, end, page)
    fun logExposureDuration(start: Long, end: Long, page: String) = logStayTime(start, end, page)
    fun logPageDuration(start: Long, end: Long, page: String) = logStayTime(start, end, page)

    fun logUserType(type: Int) = setUserProperty("user_type", type.toString())

    fun setAttributionType(type: Int) = setUserProperty("attribution_type", type.toString())

    fun setCampaignInfo(campaign: String?, campaignId: String?, mediaSource: String?) {
        this.campaign = campaign ?: ""
        setUserProperty("campaign", campaign)
        setUserProperty("campaign_id", campaignId)
        setUserProperty("media_source", mediaSource)
    }

    fun camp(): String = campaign

    fun logRemoteConfigReady() = logEvent("RemoteConfig_Ready")
    fun logWorkersStarted() = logEvent("Workers_Started")
    fun onLocationRefresh() = logEvent("Location_Refresh")
    fun onNewsOpened() = logEvent("News_Open")
    fun onNewsDetailShown() = logEvent("NewsDetail_Show")

    fun trackDeeplink(type: Int, link: String?, channel: String) =
        logEvent("DeepLink_Open", "Type", type, "Link", link, "Channel", channel)

    fun onDeferredDeepLink(deeplink: String?) = onDeeplink(deeplink)

    /** Hands a stored deep link to the main screen (a sticky event it observes). */
    fun postDeepLink(loadDeepLink: LoadDeepLink) {
        (ViewModelHolder.getViewModel() as? EventBusViewModel)
            ?.postEvent(true, LoadDeepLink::class.java.name, loadDeepLink)
    }

    fun onDeeplink(deeplink: String?) {
        deepLinkEvent = deeplink
        if (!deeplink.isNullOrEmpty()) logEvent("DeepLink_Receive", "Link", deeplink)
    }

    /** Notification and location permission states as user properties. */
    fun refreshUserProperties() {
        val ctx = context
        setUserProperty("notice_enabled", NotificationManagerCompat.from(ctx).areNotificationsEnabled().toString())
        val location = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        setUserProperty("location_enabled", location.toString())
    }

    fun refresh() = refreshUserProperties()
    fun updateNoticeState() = refreshUserProperties()
    fun syncState() = refreshUserProperties()
    fun reportNotificationState() = refreshUserProperties()
    fun updateLocationState() = refreshUserProperties()
    fun reportPushEnabled() = refreshUserProperties()
    fun updatePushStatus() = refreshUserProperties()

    /** Stores [value] under [key]; true when it differs from what was stored. */
    fun putIfChanged(key: String, value: String): Boolean {
        val mmkv = MMKV.defaultMMKV()
        if ((mmkv.decodeString(key) ?: "") == value) return false
        mmkv.encode(key, value)
        return true
    }

    /** Signed in: a third-party auth model is stored. */
    fun isLoggedIn(): Boolean = try {
        !MMKV.defaultMMKV().decodeString("third_auth_key").isNullOrEmpty()
    } catch (e: Exception) {
        false
    }

    /** Text-to-speech initialised and usable. */
    fun isTtsEnabled(): Boolean = try {
        MMKV.defaultMMKV().decodeBool("isPlayTTS", false)
    } catch (e: Exception) {
        false
    }

    /** Full article content is offered to signed-in users. */
    fun isFullContentEnabled(): Boolean = isLoggedIn()

    /** Queues a report event; a null event is ignored. */
    fun reportEvent(event: BaseEvent?) {
        if (event == null) return
        val body = try {
            event.getBody(context)
        } catch (e: Exception) {
            Log.w(TAG, "event body: $e")
            return
        }
        synchronized(pending) { pending.add(body) }
        listener?.onEventSend(event)
    }

    /** Hands on the queued report events as one batch and empties the queue. */
    fun flush() {
        val batch = JsonArray()
        synchronized(pending) {
            if (pending.isEmpty()) return
            pending.forEach { batch.addAll(it) }
            pending.clear()
        }
        listener?.onReportStart()
        Log.d(TAG, "report ${batch.size()} events: $batch")
    }
}

/** The tracker under the other names files use for it. */
typealias EventTracker = Analytics
typealias EventReporter = Analytics
typealias Tracker = Analytics
typealias AnalyticsHelper = Analytics
typealias EventLogger = Analytics
typealias ConversionTracker = Analytics
typealias AnalyticsTracker = Analytics
