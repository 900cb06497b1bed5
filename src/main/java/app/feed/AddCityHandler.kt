package app.feed

import android.view.View
import com.telrenia.android.localnews.network.rsp.FollowCityListItem

/** The add button of a city offered to follow: the city leaves this list and goes to onFollowChanged. */
class AddCityHandler(
    private val adapter: FollowCityAdapter,
    private val city: FollowCityListItem
) : (View) -> Unit {
    override fun invoke(v: View) {
        adapter.hasChanges = true
        adapter.cities.remove(city)
        adapter.onFollowChanged?.invoke(city, true)
        adapter.notifyDataSetChanged()
    }
}
