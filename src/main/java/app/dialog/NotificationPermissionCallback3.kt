/*
 * Answers the notification permission request of NotificationPermissionDialog3. A denial with the
 * granted flag set opens this app's system notification settings through the dialog's launcher. A
 * denial without the flag calls the dialog's notifyPermissionGranted. A grant logs it, fetches the
 * push token, refreshes the notifications, syncs the analytics state and moves the dialog's pager
 * on.
 */
package app.dialog

import android.content.Intent
import android.os.Build
import app.news.util.Analytics
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.service.FCMService
import notification.NotificationFactory
import permission.PermissionCallback

class NotificationPermissionCallback3(private val owner: NotificationPermissionDialog3) : PermissionCallback {

    override fun onPermissionDenied(permissions: List<String>, granted: Boolean) {
        if (granted) {
            // Nothing happens on a denial for good unless the dialog holds a settings launcher.
            owner.permissionLauncher?.let { launcher ->
                val context = NewsApplication.INSTANCE
                // Set before the launch for AppLifecycleCallbacks to read; nothing here resets it.
                AppLifecycleCallbacks.skipPushTask = true
                // Open the system notification settings page for this app
                val intent: Intent
                // From Android O (API 26) the settings page reads the package from the platform
                // extra; older releases read app_package and app_uid.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                    intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                } else {
                    intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                    intent.putExtra("app_package", context.packageName)
                    intent.putExtra("app_uid", context.applicationInfo.uid)
                }
                launcher.launch(intent)
            }
        } else {
            owner.notifyPermissionGranted()
        }
    }

    override fun onPermissionGranted(permissions: List<String>, granted: Boolean) {
        Analytics.logEvent("AllowNotice_Permission_Opened", "location", "AllNotification")
        FCMService.fetchFcmToken()
        NotificationFactory.refresh(NewsApplication.INSTANCE)
        Analytics.syncState()

        // Rebinds the pages first, then shows the second one (index 1).
        owner.binding?.viewPager?.adapter?.notifyDataSetChanged()
        owner.binding?.viewPager?.setCurrentItem(1)
    }
}
