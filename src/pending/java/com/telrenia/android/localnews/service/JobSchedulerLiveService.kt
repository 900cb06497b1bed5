/*
 * Runs a job service that puts itself in the foreground with a notification. After a job starts,
 * it sends one broadcast three seconds later. scheduleJob queues the job only when notifications
 * are enabled and the foreground flag is unset. onCreate sets that flag and clears it again if
 * startForeground throws. onDestroy clears both companion flags, so a later scheduleJob call can
 * queue the job and a new instance can send the broadcast again.
 */
package com.telrenia.android.localnews.service

import android.app.NotificationManager
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import app.news.util.AppScope
import com.telrenia.android.localnews.NewsApplication
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import notification.NotificationFactory as NotificationHelper
import ui.Broadcasts

class JobSchedulerLiveService : JobService() {

    companion object {
        /**
         * These flags are shared in the process by scheduleJob and every service instance's
         * callbacks.
         */
        var foregroundStarted: Boolean = false
        var broadcastScheduled: Boolean = false

        fun scheduleJob(context: Context) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (notificationManager.areNotificationsEnabled() && !foregroundStarted) {
                try {
                    val jobScheduler =
                        context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                    val builder = JobInfo.Builder(
                        1688, ComponentName(
                            context, JobSchedulerLiveService::class.java
                        )
                    )
                    // A zero latency lets the job run as soon as the scheduler allows. Scheduling
                    // again with the same id replaces any pending job that has that id.
                    builder.setMinimumLatency(0)
                    jobScheduler.schedule(builder.build())
                } catch (e: Throwable) {
                    e.toString()
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        foregroundStarted = true
        try {
            // Below API 33 the two-argument call is used. From API 33 on, the location foreground
            // service type is passed explicitly.
            if (Build.VERSION.SDK_INT < 33) {
                startForeground(
                    10001,
                    NotificationHelper.createNotification(this)
                )
            } else {
                startForeground(
                    10001,
                    NotificationHelper.createNotification(this),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            foregroundStarted = false
            e.toString()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        foregroundStarted = false
        broadcastScheduled = false
    }

    override fun onStartJob(jobParameters: JobParameters): Boolean {
        AppScope.scope.launch {
            // broadcastScheduled stays true until onDestroy, so repeated jobs on one instance send
            // only one broadcast.
            if (!broadcastScheduled) {
                broadcastScheduled = true
                delay(3000)
                NewsApplication.INSTANCE.sendBroadcast(Broadcasts.buildIntent(1))
            }
        }

        // Returning true reports that the job is still running after this method returns.
        return true
    }

    override fun onStopJob(jobParameters: JobParameters): Boolean {
        // Returning false tells the scheduler not to reschedule a stopped job.
        return false
    }
}
