/*
 * Routes one view click to one of four actions chosen by kind, and target is cast without checks,
 * so it must match kind or the click throws ClassCastException. The guide-screen path logs the
 * tap. If coarse location is already granted, it refreshes the city right away; otherwise it logs
 * a dialog event and requests the permission through the activity's launcher.
 */
package app.ui.location

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.fragment.app.DialogFragment
import app.news.util.Analytics
import app.news.util.isDebounced
import app.ui.common.SearchInputView
import com.telrenia.android.localnews.ui.splash.NewGuideLocationActivity
import androidx.core.content.ContextCompat
import location.CityLocator

/**
 * kind 0 calls dismiss() on the dialog, 1 invokes a (View) -> Unit, and 2 handles the guide screen.
 * Any other value clears the search field.
 */
class PermissionClickListener internal constructor(
    private val target: Any,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as DialogFragment).dismiss()
            1 -> (target as (View) -> Unit).invoke(view)
            2 -> (target as NewGuideLocationActivity).let {
                Analytics.tracker.logEventParam("Location_No_Click", "From", it.from)
                // Only coarse location is checked, and once it is granted the city is refreshed
                // directly instead of prompting.
                if (ContextCompat.checkSelfPermission(
                        it.applicationContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    CityLocator.refreshCityForced(it)
                } else {
                    Analytics.tracker.logEventParam(
                        "LocationpermissionsDialoge_Show",
                        "From",
                        it.from
                    )
                    // When permissionLauncher is null the ?. call skips the request, so the tap
                    // only logs two events.
                    it.permissionLauncher?.launch(Manifest.permission.ACCESS_COARSE_LOCATION)
                }
            }

            else -> (target as SearchInputView).let {
                // A debounced tap leaves the search text untouched.
                if (!isDebounced()) it.binding.etSearch.setText("")
            }
        }
    }

}
