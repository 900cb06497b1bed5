/*
 * Launches the coarse location permission request when invoked; nothing happens if the launcher is
 * null.
 */
package app.home

import android.view.View

class LocationPermissionRequest(val owner: CitySearchFragment) : (View) -> Unit {
    override fun invoke(itemView: View) {
        owner.permissionLauncher?.launch("android.permission.ACCESS_COARSE_LOCATION")
    }
}
