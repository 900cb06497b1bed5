/*
 * A predicate that is true when a TaskBean's taskId equals the captured bean's taskId.
 */
package app.task2

import com.telrenia.android.localnews.model.TaskBean
import kotlin.jvm.internal.Lambda

class TaskIdMatcher(val bean: TaskBean) : Lambda<Boolean>(1), (TaskBean) -> Boolean {
    override fun invoke(it: TaskBean): Boolean {
        return it.taskId == bean.taskId
    }
}
