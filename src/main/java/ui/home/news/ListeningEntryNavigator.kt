/*
 * Navigates from the listen dialog to the detail screen of its news when the view is clicked,
 * tagged "ListeningPage".
 */
package ui.home.news

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.telrenia.android.localnews.network.req.LoadParamBean
import newsdetail.NewsDetailNavigator

class ListeningEntryNavigator(
    private val activity: FragmentActivity, private val fragment: ListenNewsDialog
) : (View) -> Unit {

    override fun invoke(it: View) {
        // The dialog's news must already be set, because a null value throws before navigation.
        fragment.news!!.let { news ->
            val loadParams = LoadParamBean("", 0, 0L)
            NewsDetailNavigator.instance.openNewsFromEvent(
                activity, "ListeningPage", news, loadParams
            )
        }
    }

}
