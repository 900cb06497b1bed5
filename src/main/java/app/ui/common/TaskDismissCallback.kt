/*
 * Dismissible whose dismiss shows a reward ad for the stored task view and activity.
 */
package app.ui.common

import android.app.Activity
import app.ui.base.Dismissible
import com.telrenia.android.localnews.widget.TaskItemView

class TaskDismissCallback(private val view: TaskItemView,private val activity: Activity) : Dismissible {

    override fun dismiss() {
        TaskItemView.showRewardAd(view, activity)
    }
}
