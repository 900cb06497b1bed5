/*
 * Asks the server for notice reminders after the last stored sequence and refreshes the notice
 * badge. The sequence comes from MMKV and goes out in a NoticeReq. On a response, the count is
 * saved to MMKV, the new sequence is kept only on the view model, and the badge is redrawn. The
 * other callback redraws the badge on the IO scope.
 */
package app.home

import app.api.CancelPredicate
import app.api.FlowOptions
import api.UserApiHolder
import app.news.util.NewsCoroutines
import com.telrenia.android.localnews.network.req.NoticeReq
import com.telrenia.android.localnews.network.rsp.CheckRemindResponse
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

suspend fun noticeRemindJob(viewModel: MeViewModel) {
    // A failed MMKV read falls back to 0, so the request still goes out.
    val seq = try {
        MMKV.defaultMMKV().decodeLong("check_notice_remind_seq")
    } catch (e: Exception) {
        e.toString()
        0L
    }

    val message = UserApiHolder.flowResp { checkRemindRx(NoticeReq(seq, 0)) }
    // Coroutine cancellation on the JVM throws this exception type, so it is treated as
    // cancellation.
    val option = FlowOptions(true, object : CancelPredicate {
        override fun isCancellation(e: Throwable) = e is CancellationException
    })
    UserApiHolder.sendFlow(
        message,
        option,
        {
            NewsCoroutines.ioScope.launch { viewModel.showNoticeBadge() }
        }) {
        val count = it.count
        try {
            MMKV.defaultMMKV().encode("unread_notice_count", count)
        } catch (e: Exception) {
            e.toString()
        }
        viewModel.mRemindSeq = it.seq
        viewModel.showNoticeBadge()
    }
}
