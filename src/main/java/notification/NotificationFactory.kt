package notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import api.UserSession
import app.news.util.NotificationChannelHelper
import app.news.util.ThemeColorHelper
import com.bumptech.glide.Glide
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.FcmPush
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.push.ListenNewsPushActivity
import com.telrenia.android.localnews.weather.data.WeatherConst
import com.telrenia.android.localnews.weather.data.WeatherInfo
import location.CityLocator

/**
 * Channels, images, shared view bindings and the notices the push code posts without building
 * them itself (the resident placeholder, the listen-news and daily-paper notices).
 */
object NotificationFactory {
    val instance: NotificationFactory get() = this

    private val app: Context get() = NewsApplication.INSTANCE

    private const val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

    /** Creates every channel a push may post on; a channel that exists is kept as the user set it. */
    fun createChannels(context: Context) {
        val high = NotificationManagerCompat.IMPORTANCE_HIGH
        NotificationChannelHelper.createChannel(context, "notification_sound_vibration", "News", high, true, true)
        NotificationChannelHelper.createChannel(context, "notification_sound_only", "News (sound)", high, true, false)
        NotificationChannelHelper.createChannel(context, "notification_vibration_only", "News (vibration)", high, false, true)
        NotificationChannelHelper.createChannel(context, "notification_mute", "News (silent)", high, false, false)
        NotificationChannelHelper.createChannel(context, "notification_heads_up", "Breaking news", high, true, true)
        NotificationChannelHelper.createChannel(context, "notification_heads_up_vibration", "Breaking news (vibration)", high, false, true)
        NotificationChannelHelper.createChannel(context, "notification_heads_up_mute", "Breaking news (silent)", high, false, false)
        NotificationChannelHelper.createChannel(context, "retain_news_notification", "Recommended news", high, true, true)
        NotificationChannelHelper.createChannel(context, "listen_news", "Listen news", NotificationManagerCompat.IMPORTANCE_LOW, false, false)
        NotificationChannelHelper.createChannel(context, "resident_notification", "Resident news", NotificationManagerCompat.IMPORTANCE_LOW, false, false)
    }

    fun initChannels(context: Context) = createChannels(context)
    fun initChannel(context: Context) = createChannels(context)

    /** Called once the notification permission is granted. */
    fun refresh(context: Context) = createChannels(context)
    fun refreshNotification(context: Context) = createChannels(context)
    fun refreshNotifications(context: Context) = createChannels(context)
    fun onNotificationEnabled(context: Context) = createChannels(context)

    fun getNotificationManager(notifyId: Int): NotificationManagerCompat = NotificationManagerCompat.from(app)

    fun cancel(notifyId: Int) = NotificationManagerCompat.from(app).cancel(notifyId)
    fun cancelNotification(notifyId: Int) = cancel(notifyId)

    /** Removes every notice, as on signing out. */
    fun clear() = NotificationManagerCompat.from(app).cancelAll()

    /** A hanging (heads-up) push config posts on the channel NotificationChannelHelper picks. */
    fun isCustomChannel(config: PushConfig?): Boolean = config != null && config.isHang() == 1
    fun useConfigChannel(config: PushConfig?) = isCustomChannel(config)
    fun hasCustomChannel(config: PushConfig?) = isCustomChannel(config)
    fun isMuteMode(config: PushConfig?) = isCustomChannel(config)
    fun isMuteEnabled(config: PushConfig?) = isCustomChannel(config)
    fun isChannelEnabled(config: PushConfig?) = isCustomChannel(config)

    /** Each news has its own notice, so a new one for it replaces the old. */
    fun getNotifyId(news: News): Int = news.newsId.toInt()

    /** The header line of a news notice: the media the news comes from, or the app. */
    fun getGroupName(news: News): String =
        news.showMediaName?.takeIf { it.isNotEmpty() } ?: app.getString(R.string.App_Name)

    // ---- shared bindings of the news notice layouts ----

    /** The title and text colours follow the theme where the theme colours notices. */
    fun applyNewsStyle(views: RemoteViews, news: News) {
        if (ThemeColorHelper.useCustomTextColor()) {
            val colors = ThemeColorHelper.getColors(app)
            views.setTextColor(R.id.tv_title, colors.textColor)
            views.setTextColor(R.id.tv_content, colors.contentColor)
        }
    }

    fun bindFooter(views: RemoteViews, news: News) = applyNewsStyle(views, news)
    fun bindNewsInfo(views: RemoteViews, news: News) = applyNewsStyle(views, news)
    fun bindNewsViews(views: RemoteViews, news: News) = applyNewsStyle(views, news)

    private fun detail(news: News): String =
        listOfNotNull(news.showMediaName?.takeIf { it.isNotEmpty() }, news.getPublish(app)?.takeIf { it.isNotEmpty() })
            .joinToString(" · ")

    /** The source and time under the first row of the morning paper or top news. */
    fun bindTopNewsInfo(views: RemoteViews, news: News) {
        views.setTextViewText(R.id.tv_detail1, detail(news))
    }

    /** The source and time under row 2 or 3. */
    fun bindNewsItemInfo(views: RemoteViews, news: News, index: Int) {
        views.setTextViewText(if (index == 2) R.id.tv_detail2 else R.id.tv_detail3, detail(news))
    }

    /** The first commentators' avatars beside the hot comment; a missing one hides its view. */
    fun bindAvatars(views: RemoteViews, avatars: List<Bitmap?>, news: News) {
        val ids = intArrayOf(R.id.iv_avatar_1, R.id.iv_avatar_2, R.id.iv_avatar_3)
        for ((i, id) in ids.withIndex()) {
            val bitmap = avatars.getOrNull(i)
            if (bitmap == null) {
                views.setViewVisibility(id, View.GONE)
            } else {
                views.setViewVisibility(id, View.VISIBLE)
                views.setImageViewBitmap(id, bitmap)
            }
        }
    }

    // ---- images: loaded on the caller's (background) thread; a failure hands on null ----

    private fun dp(value: Float): Int = (value * app.resources.displayMetrics.density).toInt().coerceAtLeast(1)

    fun loadBitmap(url: String?, width: Float, height: Float, callback: (Bitmap?) -> Unit) {
        val bitmap = if (url.isNullOrEmpty()) {
            null
        } else {
            try {
                Glide.with(app).asBitmap().load(url).centerCrop().submit(dp(width), dp(height)).get()
            } catch (e: Throwable) {
                e.toString()
                null
            }
        }
        callback(bitmap)
    }

    fun loadBitmap(url: String?, size: Float, callback: (Bitmap?) -> Unit) = loadBitmap(url, size, size, callback)

    fun loadImage(url: String?, width: Float, height: Float, callback: (Bitmap?) -> Unit) =
        loadBitmap(url, width, height, callback)

    /** The news's cover (its first image). */
    fun loadNewsImage(news: News, width: Float, height: Float, callback: (Bitmap?) -> Unit) =
        loadBitmap(news.cover, width, height, callback)

    fun loadNewsBitmap(news: News, width: Float, height: Float, callback: (Bitmap?) -> Unit) =
        loadNewsImage(news, width, height, callback)

    /** The resident notice's image. */
    fun loadImage(news: News, callback: (Bitmap?) -> Unit) = loadNewsImage(news, 64f, 64f, callback)

    // ---- the resident notice (id 10001) ----

    private fun residentViews(context: Context, refreshing: Boolean): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.layout_resident_notification_64)
        views.setTextViewText(R.id.tv_app_name, context.getString(R.string.App_Name))
        views.setViewVisibility(R.id.iv_refresh, if (refreshing) View.GONE else View.VISIBLE)
        views.setViewVisibility(R.id.pb_refresh, if (refreshing) View.VISIBLE else View.GONE)
        views.setViewVisibility(R.id.iv_news_logo, View.VISIBLE)
        views.setImageViewResource(R.id.iv_news, R.drawable.push_def_background)
        views.setOnClickPendingIntent(R.id.fly_refresh, LockScreenHelper.refreshIntent(context))
        return views
    }

    private fun residentNotification(context: Context, refreshing: Boolean): Notification {
        createChannels(context)
        val views = residentViews(context, refreshing)
        return NotificationCompat.Builder(context, "resident_notification")
            .setSmallIcon(R.drawable.ic_notice)
            .setColor(context.getColor(R.color.c5))
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setCustomContentView(views)
            .setCustomBigContentView(views)
            .setContentIntent(
                PendingIntent.getActivity(
                    context, 10001,
                    MainActivity.createNoticeTypeIntent(10001, 2, "8", "Resident").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    flags
                )
            )
            .build()
    }

    /** Shown while the resident news reloads after a tap on refresh. */
    fun buildRefreshingNotification(context: Context): Notification = residentNotification(context, true)

    /** The resident notice without news, when none could be loaded. */
    fun buildDefaultNotification(context: Context): Notification = residentNotification(context, false)

    /** The foreground notice of the keep-alive service, the resident one. */
    fun createNotification(context: Context): Notification = buildDefaultNotification(context)

    // ---- listen news: the daily paper read aloud ----

    private fun listenIntent(context: Context, paperType: Int, news: News, pushTag: String) =
        Intent(context, ListenNewsPushActivity::class.java)
            .putExtra("KEY_LISTEN_TYPE", paperType)
            .putExtra("intent_key_push_id", news.pushId ?: "")
            .putExtra("KEY_PUSH_FROM_FCM", !pushTag.endsWith("_Local"))

    /**
     * The morning (paperType 1) or evening paper read aloud: a notice whose full-screen intent
     * opens the listen-news page; its tap opens the paper's news list.
     */
    fun createFullScreenNotification(
        context: Context, paperType: Int, news: News, config: PushConfig?, cover: Bitmap?,
        pushTag: String, dayTimeInMillis: Boolean
    ): Notification? {
        createChannels(context)
        val fullScreen = PendingIntent.getActivity(
            context, 20011, listenIntent(context, paperType, news, pushTag).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), flags
        )
        val title = context.getString(if (paperType == 1) R.string.App_Morning_Paper else R.string.App_Top_News)
        return NotificationCompat.Builder(context, if (isCustomChannel(config)) NotificationChannelHelper.getChannelId(config) else "notification_sound_vibration")
            .setSmallIcon(R.drawable.ic_notice)
            .setColor(context.getColor(R.color.c5))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setContentTitle(title)
            .setContentText(news.title)
            .setLargeIcon(cover)
            .setAutoCancel(true)
            .setContentIntent(fullScreen)
            .setFullScreenIntent(fullScreen, true)
            .build()
    }

    /** The media-style listen notice, used where full-screen notices are not allowed. */
    fun createMediaNotification(
        context: Context, news: News, cover: Bitmap?, session: MediaSessionCompat, playing: Boolean,
        fromPush: Boolean, pushTag: String
    ): Notification {
        createChannels(context)
        val paperType = if (news.noticeType == "18" || news.noticeType == "5") 1 else 2
        val tap = PendingIntent.getActivity(
            context, 20012, listenIntent(context, paperType, news, pushTag).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), flags
        )
        return NotificationCompat.Builder(context, "listen_news")
            .setSmallIcon(R.drawable.ic_notice)
            .setContentTitle(news.title)
            .setContentText(news.mediaName)
            .setLargeIcon(cover)
            .setOngoing(playing)
            .setAutoCancel(fromPush)
            .setContentIntent(tap)
            .setStyle(androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(session.sessionToken))
            .build()
    }

    /** The player's notice while news is read aloud; a tap opens the full player. */
    fun createAudioNotification(
        context: Context, news: News, cover: Bitmap?, session: MediaSessionCompat, playing: Boolean = true
    ): Notification {
        createChannels(context)
        val tap = PendingIntent.getActivity(
            context, 100011,
            MainActivity.createLocalPushIntent(100011, 27, news, 0, 9, "OutMedia").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            flags
        )
        return NotificationCompat.Builder(context, "listen_news")
            .setSmallIcon(R.drawable.ic_notice)
            .setContentTitle(news.title)
            .setContentText(news.mediaName)
            .setLargeIcon(cover)
            .setOngoing(playing)
            .setContentIntent(tap)
            .setStyle(androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(session.sessionToken))
            .build()
    }


    // ---- weather ----

    /**
     * The weather notice (id 10005): the city, the current weather and the next three entries of
     * the list (the coming days, or the coming hours for today's weather); a tap opens the weather
     * detail.
     */
    private fun weatherNotification(
        context: Context, info: WeatherInfo, list: List<WeatherInfo>, config: PushConfig?,
        eventFun: String, pushId: String
    ): Notification {
        createChannels(context)
        val views = RemoteViews(context.packageName, R.layout.layout_weather_forecast_notification_new)
        views.setTextViewText(R.id.tv_location, CityLocator.getCityName())
        views.setTextViewText(R.id.tv_time, info.currentTime)
        views.setImageViewResource(R.id.img_temperature, info.resId)
        views.setTextViewText(R.id.tv_temperature, info.main?.tempDes ?: "")
        views.setTextViewText(R.id.unit, WeatherConst.getUnit())
        views.setTextViewText(R.id.tv_weather_desc, info.weather?.getMainDesc(context) ?: "")
        views.setTextViewText(R.id.tv_weather_detail, info.main?.rangTempDes ?: "")
        val rows = listOf(
            Triple(R.id.tv_present_time, R.id.img_present, R.id.tv_present_temperature),
            Triple(R.id.tv_time_next1, R.id.img_next1, R.id.tv_next1_temperature),
            Triple(R.id.tv_time_next2, R.id.img_next2, R.id.tv_next2_temperature),
        )
        for ((i, row) in rows.withIndex()) {
            val entry = list.getOrNull(i + 1) ?: break
            views.setTextViewText(row.first, entry.currentTime)
            views.setImageViewResource(row.second, entry.resId)
            views.setTextViewText(row.third, entry.tempStr)
        }
        val noticeType = config?.pushType ?: "30"
        val tap = PendingIntent.getActivity(
            context, 10005,
            MainActivity.createWeatherPushIntent(eventFun, pushId, 10005, noticeType).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            flags
        )
        val channel = if (isCustomChannel(config)) NotificationChannelHelper.getChannelId(config) else "notification_sound_vibration"
        return NotificationCompat.Builder(context, channel)
            .setSmallIcon(R.drawable.ic_notice)
            .setColor(context.getColor(R.color.c5))
            .setContentTitle(CityLocator.getCityName())
            .setContentText(info.main?.tempDes ?: "")
            .setCustomContentView(views)
            .setCustomBigContentView(views)
            .setAutoCancel(true)
            .setSilent(NotificationChannelHelper.isSilentMode())
            .setContentIntent(tap)
            .build()
    }

    /** The coming days' weather of a server push. */
    fun buildWeatherNotification(
        context: Context, info: WeatherInfo, list: List<WeatherInfo>, config: PushConfig?, fcmPush: FcmPush?
    ): Notification = weatherNotification(context, info, list, config, "Weather_Future", fcmPush?.pushId ?: "")

    /** Today's weather of a local push. */
    fun buildWeatherNotification(
        context: Context, info: WeatherInfo, list: List<WeatherInfo>, config: PushConfig?, eventFun: String
    ): Notification = weatherNotification(context, info, list, config, eventFun, "")

    /** Today's weather of a server push. */
    fun buildTodayNotification(
        context: Context, info: WeatherInfo, list: List<WeatherInfo>, config: PushConfig?, fcmPush: FcmPush?
    ): Notification = weatherNotification(context, info, list, config, "Weather_Today", fcmPush?.pushId ?: "")
}
