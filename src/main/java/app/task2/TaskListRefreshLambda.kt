/*
 * Refreshes TaskActivity's two task sections from lists that are already prepared. invokeSuspend
 * never suspends: it sets the visibility of the newbie and daily sections, replaces the contents
 * of both adapters and returns the binding. invoke builds a fresh copy through create with the
 * same activity and lists and runs it once.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.task2

import android.view.View
import com.telrenia.android.localnews.network.rsp.TaskItem
import com.telrenia.android.localnews.ui.task.TaskActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class TaskListRefreshLambda(
    val activity: TaskActivity,
    val allTasks: List<TaskItem>,
    val oneTimeTasks: List<TaskItem>,
    val dailyTasks: List<TaskItem>,
    completion: Continuation<Any?>?
) :
    SuspendLambda(2, completion),
    (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()
        val binding = activity.binding
        // Visibility follows allTasks, while dailyAdapter is filled from oneTimeTasks. For
        // example, an empty allTasks with two one-time tasks hides the section and leaves
        // dailyAdapter unchanged.
        if (allTasks.isEmpty()) {
            binding.llNewbieTask.visibility = View.GONE
        } else {
            binding.llNewbieTask.visibility = View.VISIBLE
            activity.dailyAdapter?.apply {
                taskItems.clear()
                taskItems.addAll(oneTimeTasks)
                notifyDataSetChanged()
            }
        }
        if (dailyTasks.isEmpty()) {
            binding.llDailyTask.visibility = View.GONE
        } else {
            binding.llDailyTask.visibility = View.VISIBLE
        }
        // This runs regardless of the check above, so an empty dailyTasks clears oneTimeAdapter
        // while the daily section is hidden; a null adapter is skipped.
        activity.oneTimeAdapter?.apply {
            taskItems.clear()
            taskItems.addAll(dailyTasks)
            notifyDataSetChanged()
        }
        return binding
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return TaskListRefreshLambda(
            activity,
            allTasks,
            oneTimeTasks,
            dailyTasks,
            completion as Continuation<Any?>
        ) as Continuation<Unit>
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as TaskListRefreshLambda).invokeSuspend(Result.success(Unit))
    }
}
