/*
 * Sends the current user's notice preferences to the backend and stores the user object returned
 * on success. Nothing is sent when the session has no user.
 */
package app.push.notify

import api.UserApiHolder
import api.UserSession
import app.api.CancelPredicate
import app.api.FlowOptions
import java.util.concurrent.CancellationException

/**
 * Push notice settings need to be sync to the backend
 */
object SyncNoticeConfig {

    /**
     * Shared failure handler that only prints the stack trace, so a failed sync leaves the session
     * user unchanged.
     */
    private object ErrorLogger : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            error.printStackTrace()
        }
    }

    suspend fun syncNoticeConfig() {
        UserSession.getUser()?.run {
            // Snapshot of the user's eight notice fields, read from the session user at call time
            // and keyed by the names sent in the update request.
            val noticeConfig = HashMap<String, Any>().also {
                it["notice_freq"] = noticeFreq
                it["sound_vibration"] = soundVibration
                it["dnd_mode"] = dndMode
                it["history_news_notice"] = historyNewsNotice
                it["weather_notice"] = weatherNotice
                it["morning_paper_notice"] = morningPaperNotice
                it["evening_paper_notice"] = eveningPaperNotice
                it["safe_map_notice"] = safeMapNotice
            }
            with(UserApiHolder) {
                sendFlow(flowResp {
                    updateNoticeConfigRx(noticeConfig)
                },
                    options = FlowOptions(
                        true, cancelPredicate = object : CancelPredicate {
                            // Only a CancellationException is reported as cancellation; any other
                            // error counts as a failure.
                            override fun isCancellation(e: Throwable): Boolean {
                                return e is CancellationException
                            }
                        }
                    ),
                    onFailure = ErrorLogger,
                    onSuccess = { user ->
                        UserSession.updateUser(user)
                    }
                )
            }
        }
    }
}
