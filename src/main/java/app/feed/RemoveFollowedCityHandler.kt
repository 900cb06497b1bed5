/*
 * Handles a click on a followed city: marks the FollowCityAdapter as changed, logs an analytics
 * event, removes the city from its list, reports it through onFollowChanged with true, and redraws
 * the whole list.
 */
package app.feed

import android.view.View
import com.telrenia.android.localnews.network.rsp.FollowCityListItem
import app.news.util.Analytics
import kotlin.jvm.internal.Lambda

class RemoveFollowedCityHandler(
    private val adapter: FollowCityAdapter,
    private val city: FollowCityListItem
) : Lambda<Unit>(1), Function1<View, Unit> {

    override fun invoke(v: View) {
        adapter.hasChanges = true
        Analytics.logEvent("ManageCities_FollowedRemove")
        adapter.cities.remove(city)
        adapter.onFollowChanged?.invoke(city, true)
        adapter.notifyDataSetChanged()
    }
}
