/*
 * Android Service that rejects binding, since onBind returns null, plus a companion object named
 * NotificationHelper.
 */
package com.telrenia.android.localnews.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

class NotificationService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    companion object NotificationHelper {

        fun validateContext(context: Context) {
        }
    }
}
