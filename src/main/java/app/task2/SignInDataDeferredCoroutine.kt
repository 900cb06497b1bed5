/*
 * Takes the activity as an argument and forwards to its loadSignInData extension.
 */
package app.task2

import com.telrenia.android.localnews.ui.task.TaskActivity

suspend fun signInDataDeferred(activity: TaskActivity) = activity.loadSignInData()
