package app.ui.base

import com.telrenia.android.localnews.core.eventbus.TaskCompleteEvent
import com.telrenia.android.localnews.ui.MainActivity

class TaskCompleteObserver(private val activity: MainActivity) : (TaskCompleteEvent) -> Unit {
    override fun invoke(event: TaskCompleteEvent) {
        // Every completed task calls updateMeBadge with 0; the event's fields are not read.
        activity.updateMeBadge(0)
    }
}
