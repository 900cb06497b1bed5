/*
 * WorkManager worker that, on each run, launches a coroutine on the shared AppScopes scope to set
 * the process-wide scheduled flag once.
 */
package com.telrenia.android.localnews.core.push.task

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import kotlinx.coroutines.launch
import app.news.util.AppScopes

class DailyWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        AppScopes.scope.launch {
            if (!scheduled) {
                scheduled = true
            }
        }
        // Success is returned without waiting for the launched coroutine, so scheduled may still
        // be false when the work finishes.
        return Result.success()
    }

    companion object {
        @JvmField
        var scheduled = false
    }
}
