/*
 * Sets up the local tab's badge on the bottom bar and flags the me badge visible while no city is
 * set.
 */
package app.ui.base

import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.dailynews.databinding.MainActivityBinding
import androidx.core.content.ContextCompat
import location.CityLocator

suspend fun eventObserveLocalTabCoroutine(activity: MainActivity)
{
    val binding = activity.binding as MainActivityBinding
    // getOrCreateBadge reuses an existing badge, so repeated calls do not stack badges.
    val qualifier = binding.bottomBar.getOrCreateBadge(R.id.navigation_local)

    // True exactly when CityLocator reports no city set.
    activity.isMeBadgeVisible = !CityLocator.isCitySet()
    qualifier.h(ContextCompat.getColor(activity, R.color.c7_2))
    qualifier.i(true)
}
