package permission

/**
 * Result of a PermissionRequest: onGranted with the granted permissions (isAll when every one
 * asked for was granted), onDenied with the refused ones (never when the user chose not to be
 * asked again). The callbacks of the tree implement these under other names, which the defaults
 * hand on to: onPermissionResult/onPermissionRationale, onPermissionGranted/onPermissionDenied,
 * onSettingsOpened/onPermissionDenied, and onPermissionGranted(all).
 */
interface PermissionCallback {
    fun onGranted(permissions: List<String>, isAll: Boolean) {
        onPermissionResult(permissions, isAll)
        onPermissionGranted(permissions, isAll)
        onSettingsOpened(permissions, isAll)
        onPermissionGranted(isAll)
    }

    fun onDenied(permissions: List<String>, never: Boolean) {
        onPermissionRationale(permissions, never)
        onPermissionDenied(permissions, never)
    }

    fun onPermissionResult(permissions: List<String>, isAll: Boolean) {}

    fun onPermissionRationale(permissions: List<String>, never: Boolean) {}

    fun onPermissionGranted(permissions: List<String>, isAll: Boolean) {}

    fun onPermissionDenied(permissions: List<String>, never: Boolean) {}

    fun onSettingsOpened(permissions: List<String>, isAll: Boolean) {}

    fun onPermissionGranted(isAll: Boolean) {}
}
