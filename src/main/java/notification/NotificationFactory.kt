package notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import app.news.util.NewsCoroutines
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushConfig
import display.DensityUtils
import kotlinx.coroutines.launch

/**
 * Notification plumbing shared by the pushes: the four standard channels (sound and vibration,
 * sound only, vibration only, mute), the notification manager, notification ids and groups, and
 * the images a notification shows (loaded off the main thread, null when they fail).
 */
object NotificationFactory {
    val instance: NotificationFactory get() = this

    private val channels = listOf(
        Triple("notification_sound_vibration", "News", true to true),
        Triple("notification_sound_only", "News (sound)", true to false),
        Triple("notification_vibration_only", "News (vibration)", false to true),
        Triple("notification_mute", "News (silent)", false to false),
    )

    /** Creates the standard channels (Android 8+); existing channels are left as they are. */
    fun createChannels(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        channels.forEach { (id, name, mode) ->
            if (manager.getNotificationChannel(id) != null) return@forEach
            val importance = if (mode.first || mode.second) NotificationManager.IMPORTANCE_HIGH
            else NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel(id, name, importance)
            if (!mode.first) channel.setSound(null, null)
            channel.enableVibration(mode.second)
            manager.createNotificationChannel(channel)
        }
    }

    fun initChannels(context: Context) = createChannels(context)
    fun initChannel(context: Context) = createChannels(context)
    fun refresh(context: Context) = createChannels(context)
    fun refreshNotification(context: Context) = createChannels(context)
    fun refreshNotifications(context: Context) = createChannels(context)
    fun onNotificationEnabled(context: Context) = createChannels(context)

    /** Per-config channels are not used: the standard channels carry the sound and vibration. */
    fun isCustomChannel(config: PushConfig?): Boolean = false
    fun useConfigChannel(config: PushConfig?): Boolean = false
    fun hasCustomChannel(config: PushConfig?): Boolean = false
    fun isMuteMode(config: PushConfig?): Boolean = false
    fun isMuteEnabled(config: PushConfig?): Boolean = false

    /** The manager to post notification [notifyId] with. */
    fun getNotificationManager(notifyId: Int = 0): NotificationManagerCompat = NotificationManagerCompat.from(Utils.getApp())

    fun cancel(notifyId: Int) = getNotificationManager(notifyId).cancel(notifyId)
    fun cancelNotification(notifyId: Int) = cancel(notifyId)

    /** Removes every notification of the app. */
    fun clear() = getNotificationManager().cancelAll()

    /** One notification per news. */
    fun getNotifyId(news: News): Int = (news.newsId % Int.MAX_VALUE).toInt()

    fun getGroupName(news: News): String = "news_group_${news.pushGroup}"

    /** Loads [url] as a bitmap of [widthDp] x [heightDp]; [callback] runs off the main thread. */
    fun loadBitmap(url: String?, widthDp: Float, heightDp: Float, callback: (Bitmap?) -> Unit) {
        NewsCoroutines.ioScope.launch {
            val bitmap = if (url.isNullOrEmpty()) null else try {
                Glide.with(Utils.getApp()).asBitmap().load(url)
                    .submit(DensityUtils.dp2px(widthDp), DensityUtils.dp2px(heightDp)).get()
            } catch (e: Exception) {
                null
            }
            callback(bitmap)
        }
    }

    fun loadImage(url: String?, widthDp: Float, heightDp: Float, callback: (Bitmap?) -> Unit) =
        loadBitmap(url, widthDp, heightDp, callback)

    fun loadImage(news: News, callback: (Bitmap?) -> Unit) = loadBitmap(news.imgUrl, 94f, 64f, callback)

    fun loadNewsImage(news: News, widthDp: Float, heightDp: Float, callback: (Bitmap?) -> Unit) =
        loadBitmap(news.imgUrl, widthDp, heightDp, callback)

    fun loadNewsBitmap(news: News, widthDp: Float, heightDp: Float, callback: (Bitmap?) -> Unit) =
        loadBitmap(news.imgUrl, widthDp, heightDp, callback)
}
