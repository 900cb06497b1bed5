/*
 * Suspend wrapper that only runs syncTaskInfo, imported here as refreshTaskState.
 */
package com.telrenia.android.localnews.ui.task

import app.task2.syncTaskInfo as refreshTaskState

private suspend fun ResumeRefreshCoroutine() {
    refreshTaskState()
}
