/*
 * Opens NoticeActivity for a push only when pushId is set. The open type comes from the intent's
 * push action, which defaults to 6 when the intent or the extra is missing.
 */
package com.telrenia.android.localnews.ui

import android.content.Intent
import com.telrenia.android.localnews.ui.me.notice.NoticeActivity
import notice.NoticeOpenType

class MainActivityPushTask(private val pushId: Long?, private val intent: Intent?, private val pushCode: Int?, private val pushText: String?, private val activity: MainActivity) {
    suspend fun run() {
        if (pushId != null) {
            val pushAction = intent?.getIntExtra("intent_key_push_action", 6) ?: 6
            val token = pushId.toLong()

            // Action 6 opens the not-interest notice and action 7 opens the video one; any other
            // action opens nothing.
            if (pushAction == 6) {
                NoticeActivity.start(
                    activity,
                    pushId,
                    NoticeOpenType.NOTICE_OPEN_NOT_INTEREST
                )
            }

            if (pushAction == 7) {
                NoticeActivity.start(
                    activity,
                    pushId,
                    NoticeOpenType.NOTICE_OPEN_VIDEO_NOT_INTEREST
                )
            }
        }
    }
}
