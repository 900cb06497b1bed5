package util

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.news.util.FullScreenPermissionChecker
import com.blankj.utilcode.util.NotificationUtils
import com.blankj.utilcode.util.RomUtils
import com.telrenia.android.localnews.ui.settings.guide.autostart.OtherAutoStartGuideActivity
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * The permission manager's auto-start help: the phone maker's auto-start screens, the app's
 * details screen when those can't open, and whether every permission the app asks for is open.
 */
object AutoStartHelper {
    /** The phone maker whose auto-start screen was opened last (MI, HUAWEI, VIVO, OPPO). */
    var brand = ""

    fun hasLocationPermission(context: Context) = FullScreenPermissionChecker.hasLocationPermission(context)

    /**
     * Location, notifications and full-screen notices on, and auto start where the phone has a
     * switch for it (the user's answer is kept under auto_start_switch).
     */
    fun isAllPermissionOpen(context: Context): Boolean {
        val autoStart = !(RomUtils.isXiaomi() || RomUtils.isVivo() || RomUtils.isOppo() || RomUtils.isHuawei()) ||
            MMKV.defaultMMKV().decodeBool("auto_start_switch", false)
        return hasLocationPermission(context) && NotificationUtils.areNotificationsEnabled() &&
            FullScreenPermissionChecker.canUseFullScreenIntent(context) && autoStart
    }

    fun getMiAutoStartIntent(): Intent = Intent().setComponent(
        ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
    )

    fun getVivoAutoStartIntent(context: Context): Intent = Intent().setComponent(
        ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity")
    ).putExtra("packagename", context.packageName)

    fun getAppDetailsIntent(context: Context): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
}

/**
 * Once the phone maker's auto-start screen is up, lays the app's floating guide over it (the
 * screen's name and the brand for its events); [then] runs after.
 */
open class MiAutoStartCheckJob(
    private val activity: Activity,
    private val from: String,
    private val then: Runnable?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(500L)
        if (activity.isFinishing || activity.isDestroyed) return
        activity.startActivity(
            Intent(activity, OtherAutoStartGuideActivity::class.java)
                .putExtra("intent_from", from)
                .putExtra("intent_brand", AutoStartHelper.brand)
        )
        then?.run()
    }
}

/** The same guide over vivo's background start-up screen. */
class VivoAutoStartCheckJob(activity: Activity, from: String, then: Runnable?) : MiAutoStartCheckJob(activity, from, then)
