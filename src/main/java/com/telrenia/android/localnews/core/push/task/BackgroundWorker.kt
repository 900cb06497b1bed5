/*
 * WorkManager worker that does nothing when newsImageFailDebounce returns true for the current
 * time. Otherwise it refreshes a user-active heartbeat, runs the push-notify task, and then checks
 * permission status. The last step compares today's dash-formatted date with the stored last
 * permission-status date in MMKV. A match calls checkPermissonStatus, and any other value calls
 * onPermissionStatusEvent. The worker returns success on every path.
 */
package com.telrenia.android.localnews.core.push.task

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import api.UserApiHolder
import app.push.notify.UpdateUserActive
import com.telrenia.android.localnews.network.event.PermissionStatusEvent
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.news.util.DateUtils
import app.news.util.ioScope
import util.newsImageFailDebounce

class BackgroundWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {

        if(!newsImageFailDebounce(System.currentTimeMillis())){
            // doWork waits for these steps to finish before WorkManager records success.
            runBlocking {
                refreshHeartbeat()
                PushNotifyTask.instance.execute()
                val today = DateUtils.formatDateDash(System.currentTimeMillis())
                val date = try {
                    // A missing key or a failed read gives an empty string.
                    MMKV.defaultMMKV().decodeString("key_permission_status_last_date") ?: ""
                } catch (e: Exception) {
                    e.toString()
                    ""
                }
                if (date == today) {
                    PermissionStatusEvent.checkPermissonStatus()
                } else {
                    PermissionStatusEvent.onPermissionStatusEvent()
                }
            }
        } else {
            return Result.success()
        }
        return Result.success()
    }

    /**
     * Sends UpdateUserActive at most once an hour. The stored time is written only when the
     * response has no error and code 0, so a failed call is tried again on the next run. For
     * example, with a last update at 10:00, a run at 10:40 skips and a run at 11:05 sends.
     */
    private suspend fun refreshHeartbeat() {
        val minute60 = 60 * 60 * 1000L
        // This stays at zero when the read fails. The gap from zero is far over an hour, so a
        // failed read always leads to a send.
        var lastUpdate = 0L
        try {
            lastUpdate = MMKV.defaultMMKV().decodeLong("key_heartbeat_update_time")
        } catch (e: Exception) {
            e.toString()
        }
        if (System.currentTimeMillis() - lastUpdate < minute60) {
            return
        }
        val rsp = UserApiHolder.request { UpdateUserActive()(this) }
        val code = rsp.data?.code
        if (rsp.error == null && code == 0) {
            val now = System.currentTimeMillis()
            try {
                MMKV.defaultMMKV().encode("key_heartbeat_update_time", now)
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

}
