/*
 * Handles the home points icon click: only when the fragment is attached to an activity, logs an
 * analytics event and opens TaskActivity.
 */
package ui.home.news

import android.view.View
import app.news.util.Analytics
import com.telrenia.android.localnews.ui.task.TaskActivity

class PointsIconClickHandler(val fragment: PreferenceFragment): Function1<View, Unit> {

    override fun invoke(ignore: View) {
        fragment.activity?.let {
            Analytics.logEvent("PointsIcon_Click", "From", "Home")
            TaskActivity.start(it, "Home_PointsIcon")
        }
    }
}
