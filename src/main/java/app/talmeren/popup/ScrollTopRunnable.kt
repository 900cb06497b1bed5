/*
 * Scrolls the map fragment's list to the top when refresh is set, then updates its list state;
 * exceptions are printed, not thrown.
 */
package app.talmeren.popup

import com.telrenia.android.localnews.ui.maps.MapFragment

class ScrollTopRunnable(
    val refresh: Boolean,
    val mapFragment: MapFragment
) : Runnable {
    override fun run() {

            try {
                if (refresh) {

                    mapFragment.binding?.recyclerView?.scrollToPosition(0)
                }
                mapFragment.updateListState()
            }catch (e: Exception){
                e.printStackTrace()
            }
    }
}
