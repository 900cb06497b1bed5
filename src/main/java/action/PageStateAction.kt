package action

import android.view.View
import app.ui.common.NoNetworkView
import com.telrenia.android.localnews.ui.task.TaskActivity

/** The task center's retry after a failed load: the no-network page hides and the data loads again. */
class PageStateAction(private val pageState: NoNetworkView, private val activity: TaskActivity, val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        pageState.visibility = View.GONE
        activity.loadData()
    }
}
