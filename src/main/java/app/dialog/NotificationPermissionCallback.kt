/*
 * Handles the result of the notification permission request for a NotificationPermissionDialog. A
 * denial marked do-not-ask-again sends the user to the system's notification settings for this app
 * through the dialog's launcher. Any other denial, like a return from settings, ends in the
 * dialog's accept callback.
 */
package app.dialog

import android.content.Intent
import android.os.Build
import android.provider.Settings
import app.news.util.Analytics
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.service.FCMService
import notification.NotificationFactory
import permission.PermissionCallback

internal class NotificationPermissionCallback(
    private val dialog: NotificationPermissionDialog
) : PermissionCallback {

    override fun onPermissionDenied(
        permissions: List<String>,
        doNotAskAgain: Boolean
    ) {
        if (doNotAskAgain) {
            // With no launcher, the method returns here, so neither the settings screen nor the
            // accept callback is reached.
            val launcher = dialog.permissionLauncher ?: return
            val context = NewsApplication.INSTANCE
            AppLifecycleCallbacks.skipPushTask = true
            // From Android O on, the package is passed in the platform extra; older versions get
            // the package name and uid as plain "app_package" and "app_uid" extras.
            val settingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
            } else {
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra("app_package", context.getPackageName())
                    .putExtra("app_uid", context.getApplicationInfo().uid)
            }
            launcher.launch(settingIntent)
        } else {
            // A plain denial still runs the accept callback, so the dialog's flow goes on just as
            // it does after a grant.
            dialog.invokeAcceptCallback()
        }
    }

    override fun onSettingsOpened(
        permissions: List<String>,
        doNotAskAgain: Boolean
    ) {
        // Uploads the FCM token, refreshes notifications and flushes analytics before the accept
        // callback.
        Analytics.logEvent("AllowNotice_Permission_Opened", "location", "OnlyNotification")
        FCMService.fetchFcmToken()
        NotificationFactory.refresh(NewsApplication.INSTANCE)
        Analytics.flush()
        dialog.invokeAcceptCallback()
    }
}
