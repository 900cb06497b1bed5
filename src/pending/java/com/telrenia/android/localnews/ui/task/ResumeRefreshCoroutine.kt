package com.telrenia.android.localnews.ui.task

import task.refreshTaskState

/**
 * Needs no activity, since it only delegates to refreshTaskState.
 */
private suspend fun ResumeRefreshCoroutine() {
    refreshTaskState()
}
