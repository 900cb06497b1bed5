/*
 * Long-click listener for the city search screen that always returns false, never consuming the
 * click.
 */
package app.settings

import android.view.View
import com.telrenia.android.localnews.ui.settings.CitySearchActivity

class CitySearchLongClickListener(val activity: CitySearchActivity) : View.OnLongClickListener {

    override fun onLongClick(view: View?): Boolean {
        activity.supportFragmentManager
        return false
    }
}
