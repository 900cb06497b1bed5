/*
 * Collects permissions, then request() either reports them all granted at once or adds a
 * RequestFragment. The fragment's launcher shows the system prompt from onCreate, splits the
 * answer into onGranted and onDenied calls, and removes the fragment. request() returns without
 * any callback when the activity is null or not a FragmentActivity, or when its state is saved.
 */
package permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Asks for runtime permissions: add them, then request with a callback. Permissions already held
 * are reported at once; otherwise the system prompt is shown through a headless fragment of the
 * activity and its answer reported.
 */
class PermissionRequest(private val activity: Activity?) {
    /**
     * Insertion-ordered and duplicate-free, so a permission added twice is asked for once.
     */
    private val permissions = LinkedHashSet<String>()

    companion object {
        fun hasPermissions(context: Context, vararg permissions: String): Boolean = permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

        fun hasPermission(context: Context, vararg permissions: String): Boolean = hasPermissions(context, *permissions)
    }

    fun add(vararg permission: String) = apply { permissions.addAll(permission) }
    fun addPermission(vararg permission: String) = add(*permission)
    fun permission(vararg permission: String) = add(*permission)
    fun permissions(vararg permission: String) = add(*permission)

    fun request(callback: PermissionCallback) {
        val host = activity ?: return
        val asked = permissions.toList()
        // With nothing added, all() is true, so the callback gets onGranted with an empty list and
        // true.
        if (hasPermissions(host, *asked.toTypedArray())) {
            callback.onGranted(asked, true)
            return
        }
        val fragmentActivity = host as? FragmentActivity ?: return
        val fm = fragmentActivity.supportFragmentManager
        // After state is saved the request is dropped, and the callback is never called.
        if (fm.isStateSaved) return
        fm.beginTransaction().add(RequestFragment(asked, callback), "permission_request").commitAllowingStateLoss()
    }

    fun requestPermissions(callback: PermissionCallback) = request(callback)
    fun callback(callback: PermissionCallback) = request(callback)

    /** Shows the system prompt for [asked] once and reports the answer; removes itself after. */
    class RequestFragment() : Fragment() {
        private var asked: List<String> = emptyList()
        private var callback: PermissionCallback? = null

        constructor(asked: List<String>, callback: PermissionCallback) : this() {
            this.asked = asked
            this.callback = callback
        }

        // Registered as a field initializer, before onCreate, as registerForActivityResult
        // requires it to be done before the fragment is created.
        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val cb = callback
            val act = activity
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (cb == null || act == null) return@registerForActivityResult
            // A permission counts as granted if the prompt granted it or it was already held. For
            // example, with fine denied and coarse granted, the callback gets onGranted([coarse],
            // false) and then onDenied([fine], never).
            val granted = asked.filter { result[it] == true || hasPermissions(act, it) }
            val denied = asked - granted.toSet()
            if (denied.isEmpty()) {
                cb.onGranted(granted, true)
                return@registerForActivityResult
            }
            if (granted.isNotEmpty()) cb.onGranted(granted, false)
            // True when any denied permission no longer shows a rationale.
            val never = denied.any { !act.shouldShowRequestPermissionRationale(it) }
            cb.onDenied(denied, never)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (callback == null) {
                // Recreated without its request: nothing to ask.
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
                return
            }
            // Launched on each creation that still has a callback.
            launcher.launch(asked.toTypedArray())
        }
    }
}
