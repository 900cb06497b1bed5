package permission

import android.content.Context
import app.news.util.FullScreenPermissionChecker

object PermissionHelper {
    /** The given runtime permissions are held; with none given, the full-screen intent permission. */
    fun hasPermission(context: Context, vararg permissions: String): Boolean =
        if (permissions.isEmpty()) FullScreenPermissionChecker.canUseFullScreenIntent(context)
        else PermissionRequest.hasPermissions(context, *permissions)
}
