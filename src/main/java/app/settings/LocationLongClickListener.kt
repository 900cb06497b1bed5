/*
 * Long-click listener that reads the activity's fragment manager and returns false, so the long
 * click is not consumed.
 */
package app.settings

import android.view.View
import com.telrenia.android.localnews.ui.settings.LocationActivity

class LocationLongClickListener(private val activity: LocationActivity) :
    View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        activity.supportFragmentManager
        return false
    }
}
