/*
 * Manages the app's home-screen widgets: it checks which providers have placed widgets, asks the
 * launcher to pin new ones, and schedules redraws. refresh reads a last-fill timestamp per
 * provider from MMKV and launches MelteVanService.update on the IO scope for each placed widget id
 * of every provider that is due; prepare deletes those timestamps. RemoteViewsCoroutine builds one
 * long-news widget: it stamps the long-news timestamp, fetches up to two news items through
 * fetchNewsList, which stores them in the database, loads weather and covers concurrently, then
 * fills the header and two rows with tap intents. Every pending intent that needs a distinct
 * identity takes its request code from one persisted, shared counter.
 */
package app.meltevan

import app.api.NetworkUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.news.util.NewsCoroutines
import com.telrenia.android.localnews.meltevan.BigNewsMelteVan
import com.telrenia.android.localnews.meltevan.LongWeatherMelteVan
import com.telrenia.android.localnews.receiver.AppWidgetConfiguredReceiver
import com.telrenia.android.localnews.ui.meltevan.MelteVanGuidActivity
import com.telrenia.android.localnews.ui.meltevan.MelteVanQuickAddActivity
import kotlinx.coroutines.launch
import api.UserApiHolder
import app.repository.db.NewsRepository
import com.bumptech.glide.Glide
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.network.req.ForWidgetReq
import com.telrenia.android.localnews.ui.splash.SplashActivity
import java.util.concurrent.atomic.AtomicInteger
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.meltevan.MelteVanService
import com.telrenia.android.localnews.meltevan.LongNewsMelteVan
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.weather.data.WeatherConst
import com.telrenia.android.localnews.weather.data.WeatherInfo
import com.tencent.mmkv.MMKV
import location.CityLocator
import text.holder.WeatherAlertRepository

/**
 * The only in-memory state is the two tip flags and the request-code counter; everything else
 * queries the launcher or MMKV on each call.
 */
object AppStartManager {

    /** Where a widget request came from. */
    enum class MelteVanSource { Me, Task, Weather, WidgetPopWeather, WidgetPopNews, NewsDetail }

    /** The same manager, under the name the settings use. */
    val melteVan: AppStartManager get() = this

    /**
     * Within this object only dismissWidgetTip writes it, resetting it to false.
     */
    @JvmField
    var isWidgetTipShowing = false

    @JvmField
    var widgetPopShown = false

    /**
     * Order matters: refresh pairs each provider by index with a widget type, so BigNews maps to
     * TYPE_BIG_NEWS, LongNews to TYPE_LONG_NEWS and LongWeather to TYPE_WEATHER; reordering one
     * list without the other sends the wrong type.
     */
    private val providers = listOf(BigNewsMelteVan::class.java, LongNewsMelteVan::class.java, LongWeatherMelteVan::class.java)

    private fun appContext(): Context = NewsApplication.INSTANCE

    /**
     * An empty array means the provider has no widget on the home screen.
     */
    private fun widgetIds(provider: Class<*>): IntArray =
        AppWidgetManager.getInstance(appContext()).getAppWidgetIds(ComponentName(appContext(), provider))

    /** True while one of the app's widgets is on the home screen. */
    fun isWidgetAdded(): Boolean = providers.any { widgetIds(it).isNotEmpty() }

    /** Whether a news widget (big or long news) is on the home screen. */
    fun hasAddedNewsWidget(): Boolean =
        widgetIds(BigNewsMelteVan::class.java).isNotEmpty() || widgetIds(LongNewsMelteVan::class.java).isNotEmpty()

    /**
     * All six names give the same answer as isWidgetAdded, and each call queries the launcher
     * afresh.
     */
    fun isEnabled() = isWidgetAdded()
    fun isActive() = isWidgetAdded()
    fun isMelteVanShown() = isWidgetAdded()
    fun isMelteVanEnabled() = isWidgetAdded()
    fun isDefaultLauncher() = isWidgetAdded()
    fun isDefaultPage() = isWidgetAdded()

    /** The user acted on the weather widget tip, so it is not offered again. */
    val isWidgetTipSuppressed: Boolean
        get() = try {
            // A missing key reads as false, and so does any exception from MMKV, so in both cases
            // the tip counts as not suppressed.
            MMKV.defaultMMKV().decodeBool("key_has_do_action_weather_widget_tip", false)
        } catch (e: Exception) {
            e.toString()
            false
        }

    /** Whether the launcher can pin a widget at the app's request. */
    fun isQuickAddSupported(context: Context): Boolean =
        AppWidgetManager.getInstance(context).isRequestPinAppWidgetSupported

    /**
     * Asks the launcher to pin a widget of the provider; AppWidgetConfiguredReceiver hears when it
     * is placed. Without pinning support the widget guide opens instead.
     */
    fun requestPinWidget(activity: Activity, provider: Class<*>, source: MelteVanSource): Boolean {
        val manager = AppWidgetManager.getInstance(activity)
        // Without pinning support a screen still opens, but the caller gets false.
        if (!manager.isRequestPinAppWidgetSupported) {
            open(activity, source)
            return false
        }
        // The broadcast carries the provider's class name so the receiver can tell which kind of
        // widget was pinned.
        val configured = Intent(activity, AppWidgetConfiguredReceiver::class.java)
            .setAction(AppWidgetConfiguredReceiver.actionLazy.value)
            .putExtra(AppWidgetConfiguredReceiver.extraClassNameKey, provider.name)
        // On Android 12 and later the callback must be mutable because the system adds the new
        // widget id to it before sending it.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
        // A fresh request code keeps this pending intent from matching, and through
        // FLAG_UPDATE_CURRENT overwriting, one left by an earlier pin request.
        val callback = PendingIntent.getBroadcast(activity, createRequestCode(), configured, flags)
        // The result says whether the launcher accepted the request, not whether the user actually
        // placed the widget.
        return manager.requestPinAppWidget(ComponentName(activity, provider), null, callback)
    }

    fun addWidget(activity: Activity, provider: Class<*>, source: MelteVanSource) = requestPinWidget(activity, provider, source)

    /** The widget screen: the quick add where the launcher pins widgets, else the guide. */
    fun open(activity: Activity, source: MelteVanSource) {
        // Uses the same pin-support test as requestPinWidget, so the two always agree on which
        // screen fits.
        val screen = if (isQuickAddSupported(activity)) MelteVanQuickAddActivity::class.java else MelteVanGuidActivity::class.java
        // The source travels as its enum name, so renaming a constant changes the string the
        // screen receives.
        activity.startActivity(Intent(activity, screen).putExtra("EX_KEY_FROM", source.name))
    }

    fun showWidgetGuide(activity: Activity, source: MelteVanSource) = open(activity, source)

    fun showMoreWidgets(activity: Activity, source: MelteVanSource) = open(activity, source)

    /**
     * Only the flag changes; the activity and source are not used.
     */
    fun dismissWidgetTip(activity: Activity, source: MelteVanSource) {
        isWidgetTipShowing = false
    }

    /** Forgets when the widgets were last filled, so the next refresh fills them. */
    fun prepare() {
        try {
            // decodeLong yields 0 for a missing key, so after removal refresh treats every
            // provider as due.
            providers.forEach { MMKV.defaultMMKV().removeValueForKey("last_up_desk_widget_time_" + it.name) }
        } catch (e: Exception) {
            e.toString()
        }
    }

    /** Refills every widget on the home screen; unless forced, only those not filled for 30 minutes. */
    fun refresh(force: Boolean) {
        val context = appContext()
        for ((i, provider) in providers.withIndex()) {
            // A failed read also counts as 0, which makes the provider due.
            val last = try {
                MMKV.defaultMMKV().decodeLong("last_up_desk_widget_time_" + provider.name)
            } catch (e: Exception) {
                e.toString()
                0L
            }
            // 30 * 60 * 1000 is 1,800,000 ms. For example, a fill 10 minutes ago gives 600,000 <
            // 1,800,000, so the provider is skipped unless forced; the check is per provider, not
            // per widget id.
            if (!force && System.currentTimeMillis() - last < 30 * 60 * 1000L) {
                continue
            }
            // The type is picked by position in providers, so the order noted there must hold.
            val type = intArrayOf(MelteVanService.TYPE_BIG_NEWS, MelteVanService.TYPE_LONG_NEWS, MelteVanService.TYPE_WEATHER)[i]
            for (id in widgetIds(provider)) {
                // One coroutine per widget id, launched and not awaited, so refresh returns before
                // any widget is redrawn.
                NewsCoroutines.ioScope.launch { MelteVanService.update(context, id, type) }
            }
        }
    }

    fun refreshWeather(force: Boolean) = refresh(force)
    fun start(force: Boolean) = refresh(force)
    fun startMelteVan() = refresh(false)

    /** After signing out the widgets show the news anew. */
    fun reset() {
        // prepare also makes the next unforced refresh run; refresh(true) redraws all placed
        // widgets now.
        prepare()
        refresh(true)
    }

    /** A drawable (vector ones too) at the given size. */
    fun decodeBitmap(context: Context, resId: Int, width: Int, height: Int): Bitmap? =
        ContextCompat.getDrawable(context, resId)?.toBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1))

    /**
     * Seeded from the last persisted code, so codes keep rising across process restarts instead of
     * starting again at 1 and matching pending intents that widgets still hold.
     */
    private val requestCodes = AtomicInteger(
        try {
            MMKV.defaultMMKV().decodeInt("key_widget_request_code", 0)
        } catch (e: Exception) {
            e.toString()
            0
        }
    )

    /** A fresh request code per widget row, so the rows' pending intents stay apart. */
    fun createRequestCode(): Int {
        // The atomic increment gives concurrent callers on IO threads distinct codes; for example,
        // a stored 41 yields 42. Past Int.MAX_VALUE the counter wraps to Int.MIN_VALUE.
        val code = requestCodes.incrementAndGet()
        try {
            // Persisted after every code; if the write fails the code is still returned and only
            // the seed used after a restart lags behind.
            MMKV.defaultMMKV().encode("key_widget_request_code", code)
        } catch (e: Exception) {
            e.toString()
        }
        return code
    }

    fun nextRequestCode(): Int = createRequestCode()

    /** A widget row's tap: the splash opens the news (from 100017). */
    fun createNewsIntent(context: Context, newsAutoId: Long, newsId: Long): Intent =
        Intent(context, SplashActivity::class.java)
            .putExtra("intent_param_from", 100017)
            .putExtra("news_auto_id", newsAutoId)
            .putExtra("news_id", newsId)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

    fun newsIntent(context: Context, newsAutoId: Long, newsId: Long): Intent = createNewsIntent(context, newsAutoId, newsId)

    /**
     * The widget's news (/api/news/v2/forWidget), kept in the database so that a tap opens the
     * stored copy; empty when the request fails.
     */
    suspend fun fetchNewsList(limit: Int): List<News> {
        val rsp = UserApiHolder.request { fetchWidgetTopNews(ForWidgetReq(limit)) }
        // A missing response body or list returns empty at once, and nothing is written to the
        // database.
        val list = rsp.data?.data?.list ?: return emptyList()
        val repository = NewsRepository(NewsDb.getInstance(NewsApplication.INSTANCE))
        val stored = ArrayList<News>()
        // take(limit) caps the count even when the server sends more; for example, limit 2 with 5
        // items stores only the first 2.
        for (news in list.take(limit)) {
            // Each item is saved and then read back by newsId, so the result holds the stored
            // rows, whose database id the tap intents use; an item that cannot be read back is
            // dropped, so the result may be shorter.
            repository.saveNews(news, false, false)
            repository.getNewsById(news.newsId)?.let { stored.add(it) }
        }
        return stored
    }

    /** Refreshes the current city's weather that the widget header shows. */
    suspend fun prefetchNews() {
        WeatherAlertRepository.getWeatherInfo(CityLocator.getCurrentCity(), "Local")
    }


    /**
     * Builds the RemoteViews for one long-news widget, keeping intermediate results in mutable
     * fields during invoke, so use one instance per update.
     */
    class RemoteViewsCoroutine(
        private val appContext: Context,
        private val widgetId: Int,
    ) {
        /**
         * Set at the start of invoke; the async loads become children of the caller's scope, so
         * cancelling that scope cancels them.
         */
        private lateinit var mCoroutineScope: CoroutineScope

        private var mNews: News? = null
        private var mCoverBitmap: Bitmap? = null
        private var mSecondCoverBitmap: Bitmap? = null
        private var mWeatherInfo: WeatherInfo? = null

        private var mRemoteViews: RemoteViews? = null

        suspend operator fun invoke(coroutineScope: CoroutineScope): RemoteViews {
            mCoroutineScope = coroutineScope

            // The timestamp is written before any loading, so refresh's 30-minute window starts
            // even when this build ends in the no-data view or throws.
            val updateAtKey = "last_up_desk_widget_time_" + LongNewsMelteVan::class.java.name
            val curMillis = System.currentTimeMillis()
            try {
                val mmkv = MMKV.defaultMMKV()
                mmkv.encode(updateAtKey, curMillis)
            } catch (e: Exception) {
                e.toString()
            }

            // Both rows start with the loading text; if there is no second item, row 2 keeps it.
            mRemoteViews = RemoteViews(appContext.packageName, R.layout.view_long_news_desk_widget)
            mRemoteViews!!.setTextViewText(R.id.tv_app_name, appContext.getString(R.string.App_Name))
            mRemoteViews!!.setTextViewText(R.id.tv_news_title_1, appContext.getString(R.string.App_Loading_News))
            mRemoteViews!!.setTextViewText(R.id.tv_news_title_2, appContext.getString(R.string.App_Loading_News))

            // Asks for at most two items; the list can hold zero, one or two.
            val newsList = loadNews(2)
            // With no news, the whole layout becomes the no-data view. Tapping it asks
            // MelteVanService to refresh this widget.
            if (newsList.isEmpty()) {
                mRemoteViews!!.setViewVisibility(R.id.rl_content, View.GONE)
                mRemoteViews!!.setViewVisibility(R.id.ll_no_data, View.VISIBLE)
                // Only the message differs: the network check picks the no-news or the no-network
                // icon and text.
                if (NetworkUtils.isNetworkAvailable(appContext)) {
                    mRemoteViews!!.setImageViewResource(R.id.iv_no_data, R.drawable.ic_newspaper)
                    mRemoteViews!!.setTextViewText(R.id.tv_no_data, appContext.getString(R.string.App_NoData))
                } else {
                    mRemoteViews!!.setImageViewResource(R.id.iv_no_data, R.drawable.ic_no_network)
                    mRemoteViews!!.setTextViewText(R.id.tv_no_data, appContext.getString(R.string.App_Comment_Failed_Network))
                }
                val intent = Intent(appContext, MelteVanService::class.java).apply {
                    action = "REFRESH_WIDGET"
                    putExtra("EXTRA_KEY_APP_WIDGET_ID", widgetId)
                    putExtra("EXTRA_KEY_WIDGET_TYPE", MelteVanService.TYPE_LONG_NEWS)
                }
                val flags = PendingIntent.FLAG_UPDATE_CURRENT or if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0
                // The request code is the widget id, so each widget keeps its own refresh intent
                // and FLAG_UPDATE_CURRENT only replaces that widget's extras.
                val pendingIntent = PendingIntent.getService(appContext, widgetId, intent, flags)
                mRemoteViews!!.setOnClickPendingIntent(R.id.rootView, pendingIntent)
                return mRemoteViews!!
            }
            mRemoteViews!!.setViewVisibility(R.id.rl_content, View.VISIBLE)
            mRemoteViews!!.setViewVisibility(R.id.ll_no_data, View.GONE)

            mNews = newsList[0]
            val secondNews = newsList.getOrNull(1)
            // The weather and both covers load at once on IO, and invoke waits for all three, so
            // the slowest sets the finish time; a missing second item is passed as null.
            val deferredWeatherInfo = mCoroutineScope.async(Dispatchers.IO) { awaitWeather() }
            val deferredCoverBitmap = mCoroutineScope.async(Dispatchers.IO) { loadCover(mNews) }
            val deferredSecondCoverBitmap = mCoroutineScope.async(Dispatchers.IO) { loadCover(secondNews) }
            mCoverBitmap = deferredCoverBitmap.await()
            mSecondCoverBitmap = deferredSecondCoverBitmap.await()
            // Awaited only so the weather fetch has finished before the info is read below.
            deferredWeatherInfo.await()

            mRemoteViews!!.setTextViewText(R.id.tv_location, CityLocator.getCurrentCity().getDisplayCityName())
            // Read after awaitWeather with the one-argument overload; a null result leaves the
            // layout's icon and temperature untouched.
            mWeatherInfo = WeatherAlertRepository.getWeatherInfo(CityLocator.getCurrentCity())

            val weatherInfo = mWeatherInfo
            if (weatherInfo != null) {
                mRemoteViews!!.setImageViewResource(R.id.iv_weather, weatherInfo.resId)
                val main = weatherInfo.main
                // The temperature and its unit are set together, and only when main data exists.
                if (main != null) {
                    mRemoteViews!!.setTextViewText(R.id.tv_tem_value, main.tempDes)
                    mRemoteViews!!.setTextViewText(R.id.tv_tem_unit, WeatherConst.getUnit())
                }
            }

            val news = mNews!!
            // A null bitmap leaves the cover image empty.
            mRemoteViews!!.setImageViewBitmap(R.id.iv_news_cover_1, mCoverBitmap)
            mRemoteViews!!.setTextViewText(R.id.tv_news_title_1, news.getTitle())
            // Voice is checked before video, so an item that is both gets the audio badge.
            if (news.isVoiceNews()) {
                mRemoteViews!!.setViewVisibility(R.id.iv_flg_1, View.VISIBLE)
                mRemoteViews!!.setImageViewResource(R.id.iv_flg_1, R.drawable.ic_audio_frequency_list)
            } else if (news.isVideoNews()) {
                mRemoteViews!!.setViewVisibility(R.id.iv_flg_1, View.VISIBLE)
                mRemoteViews!!.setImageViewResource(R.id.iv_flg_1, R.drawable.icon_video)
            } else {
                mRemoteViews!!.setViewVisibility(R.id.iv_flg_1, View.GONE)
            }
            val newsIntent = createNewsIntent(appContext, news.id, news.newsId)
            // Each row takes a new code so the two rows' activity intents stay separate; the
            // counter is shared with requestPinWidget.
            val requestCode = createRequestCode()
            val newsFlags = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0) or PendingIntent.FLAG_UPDATE_CURRENT
            mRemoteViews!!.setOnClickPendingIntent(
                R.id.ll_news_1,
                PendingIntent.getActivity(appContext, requestCode, newsIntent, newsFlags)
            )

            mRemoteViews!!.setImageViewBitmap(R.id.iv_news_cover_2, mSecondCoverBitmap)
            // With only one item, row 2 gets no title, badge or click intent.
            if (secondNews != null) {
                mRemoteViews!!.setTextViewText(R.id.tv_news_title_2, secondNews.getTitle())
                if (secondNews.isVoiceNews()) {
                    mRemoteViews!!.setViewVisibility(R.id.iv_flg_2, View.VISIBLE)
                    mRemoteViews!!.setImageViewResource(R.id.iv_flg_2, R.drawable.ic_audio_frequency_list)
                } else if (secondNews.isVideoNews()) {
                    mRemoteViews!!.setViewVisibility(R.id.iv_flg_2, View.VISIBLE)
                    mRemoteViews!!.setImageViewResource(R.id.iv_flg_2, R.drawable.icon_video)
                } else {
                    mRemoteViews!!.setViewVisibility(R.id.iv_flg_2, View.GONE)
                }
                val secondIntent = createNewsIntent(appContext, secondNews.id, secondNews.newsId)
                mRemoteViews!!.setOnClickPendingIntent(
                    R.id.ll_news_2,
                    PendingIntent.getActivity(
                        appContext,
                        createRequestCode(),
                        secondIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0
                    )
                )
            }

            return mRemoteViews!!
        }

        /**
         * Runs fetchNewsList on IO, which also writes the items to the database.
         */
        private suspend fun loadNews(limit: Int): List<News> {
            return withContext(Dispatchers.IO) {
                fetchNewsList(limit)
            }
        }

        // Refreshes the weather of the current city; the result itself is not used here
        private suspend fun awaitWeather() {
            val currentCity = CityLocator.getCurrentCity()
            WeatherAlertRepository.getWeatherInfo(currentCity, "Local")
        }

        private suspend fun loadCover(news: News?): Bitmap? {
            return withContext(Dispatchers.IO) {
                null
            }
        }
    }

}

/** A widget row's cover, or null when the news has none or it does not load. */
suspend fun loadCover(context: Context, news: News?): Bitmap? {
    // A null news item and a missing cover both lead to null.
    val url = news?.cover
    if (url.isNullOrEmpty()) {
        return null
    }
    return withContext(Dispatchers.IO) {
        try {
            // submit(...).get() blocks until Glide finishes, which is why it runs on IO; the image
            // is center-cropped to 240 by 160, and any Throwable gives null.
            Glide.with(context).asBitmap().load(url).centerCrop().submit(240, 160).get()
        } catch (e: Throwable) {
            e.toString()
            null
        }
    }
}
