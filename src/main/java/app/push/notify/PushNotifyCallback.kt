/*
 * Receives the result of loading a single news item for a listen-news push and decides whether to
 * show it here or hand it back to the task's general display flow. On success, the news is tagged
 * by type and shown only if the task reports that the keyguard condition for the configured screen
 * status is met. A zero result then writes show times to preferences and launches PushShowRecorder
 * on the IO scope. An unmet condition or a failed load both go to task.startPushDisplay with the
 * same screen status, callback type and silent flag.
 */
package app.push.notify

import android.app.KeyguardManager
import android.content.Context
import app.news.util.DateUtils as DateUtil
import app.news.util.NewsCoroutines
import app.news.util.PushPrefStore
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushConfig
import core.push.data.LoadCallback
import kotlinx.coroutines.launch

/**
 * Shows the loaded listen-news push when the screen conditions are met,
 * otherwise hands over to the push display flow.
 */
internal class PushNotifyCallback(
    private val topicId: String,
    private val task: PushNotifyTask,
    private val pushConfig: PushConfig,
    private val callbackType: Int,
    private val silent: Boolean,
    private val type: Int
) : LoadCallback<News> {

    override fun onSuccess(news: News) {
        // When this check fails, nothing is shown here and the else branch defers to
        // startPushDisplay.
        if (task.isKeyguardConditionMet(pushConfig.screenStatus)) {
            val noticeType: String
            // Type 1 selects the morning paper labels; any other value, not only 2, gets the top
            // news labels.
            if (type == 1) {
                // morning paper
                news.pushType = "18".toInt()
                news.noticeType = "18"
                noticeType = "ListenNews_MorningPaper_Local"
            } else {
                // top news
                news.pushType = "19".toInt()
                news.noticeType = "19"
                noticeType = "ListenNews_Topnews_Local"
            }
            // The returned code gates all bookkeeping below: a nonzero code skips every preference
            // write and the recorder launch.
            val errCode = task.showSingleNews(
                news,
                pushConfig,
                type,
                noticeType,
                false
            )
            // error code 0 means success
            if (0 == errCode) {
                // One timestamp is reused for every key written below and for the recorder, so all
                // records of this show agree.
                val now = System.currentTimeMillis()
                PushPrefStore.putLong("last_normal_push_show_time", now)
                // The date is stored under the morning paper key for the morning paper only.
                if (type == 1) {
                    PushPrefStore.putString("last_morning_paper_show_date", DateUtil.formatDateDash(now))
                }
                // Per-screen-status times are kept only when useAc is 0: status 3 writes the
                // bright-screen key, 4 the unlock key, and any other status writes neither.
                if (pushConfig.useAc == 0) {
                    DateUtil.formatDateTime(now)
                    pushConfig.screenStatus.let {
                        when (it) {
                            3 -> {
                                DateUtil.formatDateTime(now)
                                PushPrefStore.putLong(
                                    "last_bright_screen_push_show_time",
                                    now
                                )
                            }
                            4 -> {
                                DateUtil.formatDateTime(now)
                                PushPrefStore.putLong(
                                    "last_unlock_push_show_time",
                                    now
                                )
                            }
                        }
                    }
                }
                // Record the shown push in a coroutine
                NewsCoroutines.ioScope.launch {
                    PushShowRecorder.record(type, now, noticeType, pushConfig)
                }
            }
        } else {
            val screenStatus = pushConfig.screenStatus
            val keyguardManager = NewsApplication.INSTANCE.getSystemService(
                Context.KEYGUARD_SERVICE
            ) as KeyguardManager
            val isSecure = keyguardManager.isKeyguardSecure
            val isLock = keyguardManager.isKeyguardLocked
            val isLocked = keyguardManager.isDeviceLocked
            val isSecured = keyguardManager.isDeviceSecure
            val isKeyguardLocked = keyguardManager.isKeyguardLocked

            val useAc = pushConfig.useAc
            task.startPushDisplay(pushConfig.screenStatus, callbackType, silent)
        }
    }

    /**
     * A failed load gets the same fallback as an unmet screen condition, with identical arguments.
     */
    override fun onFailed() {
        task.startPushDisplay(
            pushConfig.screenStatus,
            callbackType,
            silent
        )
    }
}
