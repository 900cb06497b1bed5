/*
 * Handles a permission result for the local fragment. A full grant opens the location screen, and
 * otherwise the payload item is removed from newsList through LocalFragment.removeItem. At the
 * rationale step, the city is refreshed instead.
 */
package ui.home.news

import location.CityLocator
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.ui.settings.LocationActivity
import permission.PermissionCallback

class LocationPermissionCallback2(
    val owner: LocalFragment,
    val payload: Any?,
    val newsList: List<NewsModel>,
) : PermissionCallback {

    override fun onPermissionResult(
        permissionList: List<String>,
        isAllGrant: Boolean,
    ) {
        // Only a true isAllGrant opens the location screen; false takes the removal branch.
        if (isAllGrant) {
            LocationActivity.start(owner.requireActivity(), 1)
        } else {
            LocalFragment.removeItem(owner, payload, newsList)
        }
    }

    override fun onPermissionRationale(
        permissionList: List<String>,
        positive: Boolean,
    ) {
        // This runs whatever the positive flag is.
        CityLocator.Companion.refreshCity(owner.requireActivity())
    }
}
