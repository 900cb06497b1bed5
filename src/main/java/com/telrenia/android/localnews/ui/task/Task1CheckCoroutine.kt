package com.telrenia.android.localnews.ui.task

import app.task2.getTaskList as loadTaskItems
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun Task1CheckCoroutine(activity: TaskActivity) {
    val result = loadTaskItems()
    // Only the entry with id 1 counts; if it is missing, nothing refreshes.
    val item = result.firstOrNull { it.id == 1 }
    // Refresh on the main thread once task 1 is really done
    if (item != null && item.checkRealDone()) {
        withContext(Dispatchers.Main) {
            activity.hasPendingTasks()
        }
    }
}
