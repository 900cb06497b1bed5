/*
 * Suspend wrapper that returns the result of the activity's hasPendingTasks.
 */
package com.telrenia.android.localnews.ui.task

private suspend fun LocationRefreshCoroutine(activity: TaskActivity) =
    activity.hasPendingTasks()
