package app.news.util

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/**
 * Permission checks for pushes: a push can be shown when notifications are on; it may open as a
 * full-screen intent when, from Android 14, that permission is granted too.
 */
object FullScreenPermissionChecker {

    fun isNotificationEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    fun canUseFullScreenIntent(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return true
        return try {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).canUseFullScreenIntent()
        } catch (e: Exception) {
            true
        }
    }

    fun isGranted(context: Context): Boolean = isNotificationEnabled(context)
    fun hasPermission(context: Context): Boolean = isGranted(context)
    fun canShowPush(context: Context): Boolean = isGranted(context)
    fun canShowNewsPush(context: Context): Boolean = isGranted(context)
    fun canShowFullScreen(context: Context): Boolean = isGranted(context) && canUseFullScreenIntent(context)

    private fun granted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun hasLocationPermission(context: Context): Boolean =
        granted(context, Manifest.permission.ACCESS_COARSE_LOCATION) ||
            granted(context, Manifest.permission.ACCESS_FINE_LOCATION)

    /** Precise location granted. */
    fun isLocalAgreed(context: Context): Boolean = granted(context, Manifest.permission.ACCESS_FINE_LOCATION)

    /** Android offers no check of a maker's auto-start setting; the app's own switch decides. */
    fun isAutoStartEnabled(context: Context): Boolean = true
}
