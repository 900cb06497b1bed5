/*
 * Hides the safety map screen's soft keyboard when the user starts dragging the list this listener
 * is attached to.
 */
package app.talmeren.popup

import androidx.recyclerview.widget.RecyclerView
import app.news.util.hideKeyboard
import com.telrenia.android.localnews.ui.maps.SafetyMapActivity

class KeyboardDismissScrollListener(private val activity: SafetyMapActivity) :
    RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Only the drag state acts, so settling or going idle leaves the keyboard alone.
        if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
            try {
                    activity.hideKeyboard()
            } catch (e: Throwable) {
                 e.printStackTrace()
             }
        }
    }
}
