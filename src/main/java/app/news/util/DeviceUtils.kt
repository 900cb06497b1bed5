package app.news.util

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.tencent.mmkv.MMKV

/**
 * Device checks: screen state and waking it for a push, the compact notification layouts some
 * makers need (DeviceBrand), text-to-speech support and Google Play services.
 */
object DeviceUtils {
    private const val WAKE_MILLIS = 5000L

    /** Whether text-to-speech works here; read from "isPlayTTS" (set by TtsInitListener). */
    private var ttsSupported: Boolean? = null

    fun initialize() {
        ttsSupported = null
    }

    private fun tts(): Boolean = ttsSupported ?: try {
        MMKV.defaultMMKV().decodeBool("isPlayTTS", false).also { ttsSupported = it }
    } catch (e: Exception) {
        false
    }

    fun isSupported(): Boolean = tts()
    fun isSupportedDevice(): Boolean = tts()
    fun checkSupport(): Boolean = tts()
    fun isTtsAvailable(): Boolean = tts()
    fun isListenNewsEnabled(): Boolean = tts()

    /** Makers whose notification shade cuts custom layouts use the compact ones. */
    fun isLegacyDevice(): Boolean = DeviceBrand.brandCode != 0
    fun useLegacyLayout(): Boolean = isLegacyDevice()
    fun useCompactNotification(): Boolean = isLegacyDevice()
    fun useCompactNotificationLayout(): Boolean = isLegacyDevice()
    fun isSmallScreenDevice(): Boolean = isLegacyDevice()
    fun isRemoteViewRestricted(): Boolean = isLegacyDevice()
    fun isSpecialDevice(): Boolean = isLegacyDevice()
    fun supportsLargeLayout(): Boolean = !isLegacyDevice()

    fun isScreenOff(context: Context): Boolean =
        !(context.getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive

    fun canLightScreen(context: Context): Boolean = isScreenOff(context)

    fun isScreenLocked(context: Context): Boolean =
        (context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardLocked

    fun isLockScreen(context: Context): Boolean = isScreenLocked(context)

    /** Turns the screen on for a few seconds, so a new notification is seen. */
    @Suppress("DEPRECATION")
    fun wakeUpScreen(context: Context) {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        pm.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
            "news:push"
        ).acquire(WAKE_MILLIS)
    }

    fun wakeScreen(context: Context) = wakeUpScreen(context)
    fun lightScreen(context: Context) = wakeUpScreen(context)
    fun lightUpScreen(context: Context) = wakeUpScreen(context)

    fun isNotificationEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Asks for the permission the app needs after notifications, the full-screen one (as
     * PermissionAcceptFsiDialog does), only while it is missing.
     */
    fun requestPermission(context: Context) {
        if (FullScreenPermissionChecker.canUseFullScreenIntent(context)) return
        val intent = Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Google Play services are present (the Play build: maps, sign-in). */
    fun isGooglePlay(): Boolean = try {
        GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(com.blankj.utilcode.util.Utils.getApp()) == ConnectionResult.SUCCESS
    } catch (e: Exception) {
        false
    }

    fun supportsMap(): Boolean = isGooglePlay()
}
