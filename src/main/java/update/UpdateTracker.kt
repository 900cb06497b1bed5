package update

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.tencent.mmkv.MMKV

/**
 * Tracks a move of the app to a new package: the update check names the package (pkg) and the
 * screen class to open in it (scn). While that package is installed the update counts as under
 * way: this app opens the new one instead of its own screens and leaves pushes to it. A broadcast
 * of [action] (see UpdateRegistrar) marks a restart of this process as pending and hands the
 * intent to [handler].
 */
object UpdateTracker {
    @JvmField
    var action: String = ""

    @JvmField
    var handler: ((Context, Intent) -> Unit)? = null

    private var context: Context? = null

    @Volatile
    private var restartPending = false

    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    fun setPackageInfo(pkg: String, scn: String) {
        try {
            MMKV.defaultMMKV().encode("key_update_target_pkg", pkg)
            MMKV.defaultMMKV().encode("key_update_target_scn", scn)
        } catch (e: Exception) {
            e.toString()
        }
    }

    private fun targetPackage(): String = try {
        MMKV.defaultMMKV().decodeString("key_update_target_pkg") ?: ""
    } catch (e: Exception) {
        ""
    }

    private fun targetScreen(): String = try {
        MMKV.defaultMMKV().decodeString("key_update_target_scn") ?: ""
    } catch (e: Exception) {
        ""
    }

    /** The launch intent of the new package, or null when none is named or it is not installed. */
    private fun targetIntent(context: Context): Intent? {
        val pkg = targetPackage()
        if (pkg.isEmpty() || pkg == context.packageName) return null
        val pm = context.packageManager
        try {
            pm.getPackageInfo(pkg, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }
        val scn = targetScreen()
        return if (scn.isNotEmpty()) {
            Intent().setClassName(pkg, scn)
        } else {
            pm.getLaunchIntentForPackage(pkg)
        }
    }

    fun isUpdating(context: Context? = null): Boolean {
        val ctx = context ?: this.context ?: return false
        return targetIntent(ctx) != null
    }

    fun isUpdateShowing(context: Context): Boolean = isUpdating(context)

    fun shouldRestart(): Boolean = restartPending

    /** Opens the new package in place of [activity] and finishes it; false when there is none. */
    fun shouldJumpToNewApp(activity: Activity): Boolean {
        val intent = targetIntent(activity) ?: return false
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        activity.finish()
        return true
    }

    /** Called by the receiver that UpdateRegistrar registers for [action]. */
    fun onUpgrade(context: Context, intent: Intent) {
        restartPending = true
        handler?.invoke(context, intent)
    }
}
