package update

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.Utils
import com.tencent.mmkv.MMKV

/**
 * Moving users to a new app package: the version check names the target package (pkg) and,
 * optionally, the screen to open in it (scn). Once that package is installed this app stops its
 * own work and hands over to it. The new app announces itself with the [action] broadcast, which
 * [handler] takes; after that the process restarts instead of running its background set-up.
 */
object UpdateTracker {
    private const val KEY_PKG = "key_update_target_pkg"
    private const val KEY_SCN = "key_update_target_scn"
    private const val KEY_RESTART = "key_update_need_restart"

    /** The broadcast action the new app sends once installed. */
    var action: String = ""

    /** Takes the [action] broadcast. */
    var handler: ((Context, Intent) -> Unit)? = null

    private var pkg = ""
    private var scn = ""

    fun setPackageInfo(pkg: String, scn: String) {
        this.pkg = pkg
        this.scn = scn
        try {
            MMKV.defaultMMKV().encode(KEY_PKG, pkg)
            MMKV.defaultMMKV().encode(KEY_SCN, scn)
        } catch (e: Exception) {
            e.toString()
        }
    }

    fun updateTarget(pkg: String, scn: String) = setPackageInfo(pkg, scn)

    /** Reads the stored target. */
    fun init(context: Context?) {
        try {
            pkg = MMKV.defaultMMKV().decodeString(KEY_PKG) ?: ""
            scn = MMKV.defaultMMKV().decodeString(KEY_SCN) ?: ""
        } catch (e: Exception) {
            e.toString()
        }
    }

    /** True when a target package is named and installed. */
    fun isUpdating(context: Context = Utils.getApp()): Boolean {
        if (pkg.isEmpty()) init(context)
        if (pkg.isEmpty() || pkg == context.packageName) return false
        return context.packageManager.getLaunchIntentForPackage(pkg) != null
    }

    fun isUpdateShowing(context: Context): Boolean = isUpdating(context)

    /** Opens the new app (its named screen, else its launcher) and closes [activity]. */
    fun shouldJumpToNewApp(activity: Activity): Boolean {
        if (!isUpdating(activity)) return false
        val intent = if (scn.isNotEmpty()) {
            Intent().setComponent(ComponentName(pkg, scn))
        } else {
            activity.packageManager.getLaunchIntentForPackage(pkg) ?: return false
        }
        return try {
            activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            activity.finish()
            true
        } catch (e: Exception) {
            false
        }
    }

    /** Marks that the process is to restart (set on the [action] broadcast). */
    fun requestRestart() {
        try {
            MMKV.defaultMMKV().encode(KEY_RESTART, true)
        } catch (e: Exception) {
            e.toString()
        }
    }

    /** True once, after a restart was requested. */
    fun shouldRestart(): Boolean = try {
        val restart = MMKV.defaultMMKV().decodeBool(KEY_RESTART, false)
        if (restart) MMKV.defaultMMKV().removeValueForKey(KEY_RESTART)
        restart
    } catch (e: Exception) {
        false
    }
}
