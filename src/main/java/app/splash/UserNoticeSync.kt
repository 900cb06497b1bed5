/*
 * Sends the current user's eight notification settings to the server. It reads the user from
 * UserSession, builds a parameter map, then launches an IO coroutine. That coroutine calls
 * updateNoticeConfigRx through UserApiHolder.sendFlow and passes the result to
 * UserSession.updateUser. invoke returns without waiting, and does nothing when there is no user.
 */
package app.splash

import api.UserApiHolder
import api.UserSession
import app.api.CancelPredicate
import app.api.FlowOptions
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserNoticeSync {

    suspend operator fun invoke() {
        val user = UserSession.getUser() ?: return

        val param = hashMapOf<String, Any>().apply {
            put("notice_freq", user.noticeFreq)
            put("sound_vibration", user.soundVibration)
            put("dnd_mode", user.dndMode)
            put("history_news_notice", user.historyNewsNotice)
            put("weather_notice", user.weatherNotice)
            put("morning_paper_notice", user.morningPaperNotice)
            put("evening_paper_notice", user.eveningPaperNotice)
            put("safe_map_notice", user.safeMapNotice)
        }

        // A new scope is used, so the request is not cancelled with the caller's scope.
        CoroutineScope(Dispatchers.IO).launch {
            val client = UserApiHolder
            client.sendFlow(
                client.flowResp {
                    updateNoticeConfigRx(param)
                },
                FlowOptions(true, object : CancelPredicate {
                    // On the JVM, kotlinx.coroutines.CancellationException aliases this class, so
                    // coroutine cancellation matches.
                    override fun isCancellation(e: Throwable): Boolean {
                        return e is CancellationException
                    }
                }),
                { error ->
                    error.toString()
                },
                {
                    // The final callback's argument replaces the session user.
                    UserSession.updateUser(it)
                },
            )
        }
    }
}
