/*
 * Calls userPointUI with null for the given activity, as the first loader in loadData does.
 */
package app.task2

import com.telrenia.android.localnews.ui.task.TaskActivity

suspend fun userPointsDeferred(activity: TaskActivity) = activity.userPointUI(null)
