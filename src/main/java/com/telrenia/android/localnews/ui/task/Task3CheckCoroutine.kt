package com.telrenia.android.localnews.ui.task

import app.task2.getTaskList as loadTaskItems
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun Task3CheckCoroutine(activity: TaskActivity) {
    val result = loadTaskItems()
    // Only id 3 matters; a missing or unfinished entry leaves the screen untouched.
    val item = result.firstOrNull { it.id == 3 }
    // Refresh on the main thread once task 3 is really done
    if (item != null && item.checkRealDone()) {
        withContext(Dispatchers.Main) {
            activity.hasPendingTasks()
        }
    }
}
