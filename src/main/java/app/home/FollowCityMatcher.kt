/*
 * Tests whether a followed-city item has the same id as the given fragment, which must be a
 * NorLocalFragment or the cast throws.
 */
package app.home

import androidx.fragment.app.Fragment
import com.telrenia.android.localnews.network.rsp.FollowCityListItem
import ui.home.local.NorLocalFragment

    class FollowCityMatcher(private val fragment: Fragment) :
        (FollowCityListItem) -> Boolean {

        override fun invoke(bean: FollowCityListItem): Boolean {
            return bean.id == (fragment as NorLocalFragment).cityId
        }
    }
