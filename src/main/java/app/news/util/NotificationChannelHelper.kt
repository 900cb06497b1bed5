package app.news.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import api.UserSession
import com.telrenia.android.localnews.model.PushConfig

/**
 * The notification channels of the pushes. A push config that hangs its notice (isHang 1, a
 * heads-up notice) posts on the heads-up channel of its sound and vibration pair; the user's
 * do-not-disturb hours (23:00 to 07:00) make every notice silent.
 */
object NotificationChannelHelper {

    /** The heads-up channel of a hanging push: its sound/vibration pair picks the variant. */
    fun getChannelId(config: PushConfig?): String {
        if (config == null || UserSession.getUser()?.isMute == true) {
            return "notification_heads_up_mute"
        }
        return when {
            config.needSound == 0 && config.needVibrate == 0 -> "notification_heads_up_mute"
            config.needSound == 0 -> "notification_heads_up_vibration"
            else -> "notification_heads_up"
        }
    }

    fun channelIdFor(config: PushConfig?) = getChannelId(config)

    /**
     * Creates the channel when missing (Android 8+). A mute channel makes no sound and does not
     * vibrate.
     */
    fun createChannel(context: Context, id: String, name: String, importance: Int, mute: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (manager.getNotificationChannel(id) != null) {
            return
        }
        val channel = NotificationChannel(id, name, importance)
        if (mute) {
            channel.setSound(null, null)
            channel.enableVibration(false)
        }
        manager.createNotificationChannel(channel)
    }

    fun createChannel(context: Context, id: String, name: String, importance: Int, sound: Boolean, vibrate: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (manager.getNotificationChannel(id) != null) {
            return
        }
        val channel = NotificationChannel(id, name, importance)
        if (!sound) {
            channel.setSound(null, null)
        }
        channel.enableVibration(vibrate)
        manager.createNotificationChannel(channel)
    }

    /** True inside the user's do-not-disturb hours, 23:00:00 to 06:59:59. */
    fun isSilentMode(): Boolean {
        val user = UserSession.getUser() ?: return false
        if (!user.isDNDMode) {
            return false
        }
        val seconds = DateUtils.getSecondsOfDay()
        return seconds >= 82800 || seconds < 25200
    }

    fun isChannelEnabled() = isSilentMode()
    fun shouldShowHeadsUp() = isSilentMode()
    fun isOnlyAlertOnce() = isSilentMode()
}
