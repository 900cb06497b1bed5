/*
 * Builds and posts the resident news notification when a task run reports an event.
 * ResidentRefreshReceiver hands RefreshCallback to TaskRunner. On an event it asks the receiver's
 * repo for resident news on the IO scope, loads the item's image and fills RemoteViews. It then
 * picks a channel from the PushConfig and the user, and posts under id 10001, replacing whatever
 * that id showed before. It shares pendingRefresh and refreshing with the receiver and clears them
 * once loading ends, so the next broadcast can start another refresh. On failure it posts a
 * default notification only if a tap-driven refresh had put up the refreshing state.
 */
package app.push.resident

import android.app.Notification
import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.view.View
import android.widget.RemoteViews
import app.ad.AdHelper
import api.UserSession
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.network.event.NewsletterEvent
import com.tencent.mmkv.MMKV
import core.push.data.LoadCallback
import kotlinx.coroutines.launch
import language.LanguageHelper
import location.CityLocator
import notification.NotificationFactory
import notification.LockScreenHelper as PushIntentFactory
import notification.LockScreenHelper
import task.TaskRunner
import app.news.util.Analytics
import app.news.util.NewsCoroutines
import app.news.util.NotificationChannelHelper
import app.news.util.ThemeColorHelper

/**
 * Keeps the receiver so both outcomes can reset its flags, plus the config captured when the
 * refresh started. A null config means the default channel rules, no ongoing flag and no wake or
 * preload steps.
 */
class RefreshCallback(
    private val receiver: ResidentRefreshReceiver,
    private val context: Context,
    private val config: PushConfig?
) : TaskRunner.Listener {

    override fun onEvent(event: TaskRunner.Event?) {
        NewsCoroutines.ioScope.launch {
            receiver.repo.getResidentNews(object : LoadCallback<News> {

                // Inside the image callback, storing, building and posting each sit in their own
                // try, so one failing does not abort the rest of the callback.
                override fun onSuccess(news: News) {
                    // bmp is null when no image could be loaded; the views then show the logo and
                    // a default background instead of the picture.
                    NotificationFactory.loadImage(news) { bmp ->
                        val time = System.currentTimeMillis()
                        try {
                            // Records the show time before building; a storage error is ignored so
                            // the notification is still attempted.
                            MMKV.defaultMMKV()
                                .encode("last_resident_push_show_time", time)
                        } catch (e: Exception) {
                            e.toString()
                        }
                        val notify = try {
                            val city = CityLocator.getCurrentCity()
                            // Any of the language codes jp, kr, in or hi selects the _1 layout;
                            // for example kr gives layout_resident_notification_64_1, while en
                            // gives layout_resident_notification_64.
                            val layout = if (LanguageHelper.getLanguage() != "jp" && LanguageHelper.getLanguage() != "kr" &&
                                LanguageHelper.getLanguage() != "in" && LanguageHelper.getLanguage() != "hi"
                            ) R.layout.layout_resident_notification_64 else R.layout.layout_resident_notification_64_1
                            val views = RemoteViews(context.packageName, layout)
                            views.setTextViewText(R.id.tv_app_name, CityLocator.getCityAndState())
                            // Shows the refresh icon and hides the progress bar, so the posted
                            // view offers the idle refresh control rather than a loading state.
                            views.setViewVisibility(R.id.iv_refresh, View.VISIBLE)
                            views.setViewVisibility(R.id.pb_refresh, View.GONE)
                            views.setTextViewText(R.id.tv_title, news.title)
                            NotificationFactory.bindNewsViews(views, news)
                            views.setOnClickPendingIntent(R.id.fly_refresh, PushIntentFactory.refreshIntent(context))
                            if (bmp == null) {
                                views.setViewVisibility(R.id.iv_news_logo, View.VISIBLE)
                                views.setImageViewResource(R.id.iv_news, R.drawable.push_def_background)
                            } else {
                                views.setViewVisibility(R.id.iv_news_logo, View.GONE)
                                views.setImageViewBitmap(R.id.iv_news, bmp)
                            }
                            // Same language rule as the large layout, applied to the 48 variants.
                            val smallLayout = if (LanguageHelper.getLanguage() != "jp" && LanguageHelper.getLanguage() != "kr" &&
                                LanguageHelper.getLanguage() != "in" && LanguageHelper.getLanguage() != "hi"
                            ) R.layout.layout_resident_notification_48 else R.layout.layout_resident_notification_48_1
                            // Android 12+ uses the smaller layout for the custom views
                            val smallViews: RemoteViews?
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                // Filled exactly like views, so both sizes show the same location,
                                // title, image and refresh action.
                                smallViews = RemoteViews(context.packageName, smallLayout)
                                smallViews.setTextViewText(R.id.tv_app_name, CityLocator.getCityAndState())
                                smallViews.setViewVisibility(R.id.iv_refresh, View.VISIBLE)
                                smallViews.setViewVisibility(R.id.pb_refresh, View.GONE)
                                smallViews.setTextViewText(R.id.tv_title, news.title)
                                NotificationFactory.bindNewsViews(smallViews, news)
                                smallViews.setOnClickPendingIntent(R.id.fly_refresh, PushIntentFactory.refreshIntent(context))
                                if (bmp == null) {
                                    smallViews.setViewVisibility(R.id.iv_news_logo, View.VISIBLE)
                                    smallViews.setImageViewResource(R.id.iv_news, R.drawable.push_def_background)
                                } else {
                                    smallViews.setViewVisibility(R.id.iv_news_logo, View.GONE)
                                    smallViews.setImageViewBitmap(R.id.iv_news, bmp)
                                }
                            } else {
                                // Below Android 12 there are no small views, and the builder falls
                                // back to views.
                                smallViews = null
                            }
                            // Theme text colors override the layout's colors only when the helper
                            // reports theming enabled.
                            if (ThemeColorHelper.isEnabled()) {
                                val themeColor = ThemeColorHelper.of(context)
                                views.setTextColor(R.id.tv_title, themeColor.textColor)
                                views.setTextColor(R.id.tv_app_name, themeColor.textColor)
                                smallViews?.setTextColor(R.id.tv_title, ThemeColorHelper.of(context).textColor)
                            }
                            NotificationFactory.createChannels(NewsApplication.INSTANCE)
                            // A custom channel from the config wins; otherwise the sound and
                            // vibrate flags map to one of four fixed channel ids.
                            val channelId = if (NotificationFactory.hasCustomChannel(config)) {
                                NotificationChannelHelper.channelIdFor(config)
                            } else {
                                // Stays the default when config is null or both flags are 1. For
                                // example, needSound 1 with needVibrate 0 gives
                                // notification_sound_only, and both 0 gives notification_mute.
                                var channel = "notification_sound_vibration"
                                if (config != null) {
                                    if (config.needSound == 1 && config.needVibrate == 0) {
                                        channel = "notification_sound_only"
                                    }
                                    if (config.needSound == 0 && config.needVibrate == 1) {
                                        channel = "notification_vibration_only"
                                    }
                                    if (config.needSound == 0 && config.needVibrate == 0) {
                                        channel = "notification_mute"
                                    }
                                }
                                val user = UserSession.getUser()
                                // The user setting can only mute: with no user, or soundVibration
                                // not 0, the config's choice stands. A sound_only choice from
                                // above still becomes notification_mute for a user whose
                                // soundVibration is 0.
                                if (user == null || user.soundVibration != 0) channel else "notification_mute"
                            }
                            val notification = NotificationCompat.Builder(context, channelId).apply {
                                setPriority(NotificationCompat.PRIORITY_MAX)
                                setSmallIcon(R.drawable.ic_notice)
                                setColor(context.getColor(R.color.c5))
                                setContentTitle(news.title)
                                setSilent(true)
                                setTicker(news.title)
                                // On Android 12 and later smallViews is always set by this point,
                                // so it serves as both the collapsed and the expanded view.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && smallViews != null) {
                                    setCustomContentView(smallViews)
                                    setCustomBigContentView(smallViews)
                                } else {
                                    setCustomContentView(views)
                                    setCustomBigContentView(views)
                                }
                                setContentIntent(LockScreenHelper.buildContentIntent(context, 10001, 30001, 0, news, ""))
                            }.build()
                            // Resident configs make the notification ongoing, so the user cannot
                            // swipe it away.
                            if (config != null && config.isResident) {
                                notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT
                            }
                            notification
                        } catch (e: Exception) {
                            e.toString()
                            // A failure anywhere while building yields null, so nothing is posted.
                            null
                        }
                        if (notify != null) {
                            try {
                                // Uses the same id as the refreshing and default notifications, so
                                // this replaces them in place.
                                NotificationManagerCompat.from(context).notify(10001, notify)
                                // Analytics and the show event are logged only after notify
                                // returns without throwing.
                                Analytics.tracker.logEvent("Notification_Bar_Show")
                                NewsletterEvent.onShowEvent(news.newsId, news.resId, "resident_push2")
                                if (config != null) {
                                    if (config.lightScreen == 1) {
                                        val appContext = NewsApplication.INSTANCE
                                        // Briefly wakes the screen so the new notification is seen
                                        try {
                                            // Errors here are caught locally so the ad preload
                                            // check below still runs.
                                            val pm = appContext.getSystemService("power") as PowerManager
                                            val lock = pm.newWakeLock(805306394, appContext.javaClass.name)
                                            lock.acquire(100L)
                                            lock.release()
                                        } catch (e: Throwable) {
                                            e.message
                                            e.printStackTrace()
                                        }
                                    }
                                    if (config.preLoadAds == 1) {
                                        // Ads are preloaded only when the config asks for it with
                                        // preLoadAds 1.
                                        AdHelper.loadAllAdAfterInit()
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // Clears both flags so the receiver accepts the next refresh broadcast.
                    receiver.pendingRefresh = false
                    receiver.refreshing = false
                }

                // Called when no resident news could be loaded.
                override fun onFailed() {
                    receiver.pendingRefresh = false
                    // refreshing is true only after a tap put the refreshing notification under id
                    // 10001; replacing it with the default keeps the bar from being left in that
                    // state.
                    if (receiver.refreshing) {
                        receiver.refreshing = false
                        try {
                            NotificationManagerCompat.from(context).notify(
                                10001,
                                NotificationFactory.buildDefaultNotification(context)
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            })
        }
    }
}
