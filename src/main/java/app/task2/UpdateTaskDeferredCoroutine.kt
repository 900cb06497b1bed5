/*
 * Takes the activity as an argument and forwards to its hasPendingTasks.
 */
package app.task2

import com.telrenia.android.localnews.ui.task.TaskActivity

suspend fun updateTaskDeferred(activity: TaskActivity) = activity.hasPendingTasks()
