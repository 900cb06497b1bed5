package app.task2

import com.telrenia.android.localnews.network.rsp.TaskItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import task.loadTasks
import task.splitTasks

/**
 * Whether the home menus hide their task dot: true while daily and one-time tasks both remain,
 * counted as the task page counts them.
 */
suspend fun hasPendingTasks(): Boolean {
    val daily = ArrayList<TaskItem>()
    val completed = ArrayList<TaskItem>()
    val oneTime = ArrayList<TaskItem>()
    withContext(Dispatchers.IO) { splitTasks(loadTasks(), daily, completed, oneTime) }
    return daily.isNotEmpty() && oneTime.isNotEmpty()
}
