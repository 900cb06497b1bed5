package com.telrenia.android.localnews.ui.task

// Suspend step launched from the listeners set up in TaskActivity.initListener
internal suspend fun TaskActivity.TaskActivityInitCoroutine() {
    // Suspends the caller until handleInitListenerAction returns.
    handleInitListenerAction()
}
