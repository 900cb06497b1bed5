/*
 * Compares the followed cities from CityRepository with the copy held on LocalFragment, off the
 * main thread, and rebuilds the fragment's tabs only when the two differ. After a rebuild it waits
 * 200 ms on IO. It then picks tab 1 if the pager has more than one page, else tab 0, and selects
 * that tab on the main thread without animation.
 */
package app.home

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import city.CityRepository

class FollowCityRefreshJob(private val fragment: LocalFragment) {

    suspend fun execute() {
        val isSame = withContext(Dispatchers.IO) {
            isSameFollowList()
        }

        withContext(Dispatchers.Main) {
            if (!isSame) {
                fragment.updateTabs()
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    delay(200)
                    LocalFragment.selectedTabIndex = if (fragment.pagerAdapter.itemCount <= 1) 0 else 1
                    withContext(Dispatchers.Main) {
                        fragment.binding?.let{
                            try {
                                it.pager.setCurrentItem(LocalFragment.selectedTabIndex, false)
                                // Repeats the same selection from a posted runnable, so it runs
                                // again after the work already queued on the pager, such as layout
                                // from updateTabs.
                                it.pager.post { it.pager.setCurrentItem(LocalFragment.selectedTabIndex, false) }
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }

                    }
                }

            }
        }
    }


    private fun isSameFollowList(): Boolean {
        val newFollowCity = CityRepository.instance.getFollowCities()
        val oldFollowCity = LocalFragment.followedCities
        // Checks that sizes match and that every new city is found in the old list; counts are not
        // compared, so [A, A, B] matches [A, B, B].
        return newFollowCity.size == oldFollowCity.size && newFollowCity.all { item ->
            oldFollowCity.any {
                item == it
            }
        }
    }


}
