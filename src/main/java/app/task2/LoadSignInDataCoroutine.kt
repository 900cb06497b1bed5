/*
 * Gives the activity a sign-in loader that delegates to signInConfigCoroutine.
 */
package app.task2

import com.telrenia.android.localnews.ui.task.TaskActivity

suspend fun TaskActivity.loadSignInData() = signInConfigCoroutine()
