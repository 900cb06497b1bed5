/*
 * Runs the delete-comment flow for a DelCommentDialog: shows a loading dialog, logs a news event,
 * sends the delete request on the IO dispatcher, then toasts failure or success. On success it
 * lowers the locally stored comment count, posts a sticky DelCommentEvent and dismisses the
 * dialog. All its inputs are read from the dialog passed in, which must still be attached because
 * its parentFragmentManager is used.
 */
package app.dialog

import api.NewsApi
import api.UserApiHolder
import app.api.ApiService
import app.bus.appEventBus
import app.news.util.showToastRes
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.DelCommentEvent
import com.telrenia.android.localnews.network.event.NewsEvent
import com.telrenia.android.localnews.network.event.NewsInterActiveEnum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DelCommentContinuation(private val dialog: DelCommentDialog) {

    suspend operator fun invoke() {
        dialog.viewModel.value.showInternal(dialog.parentFragmentManager)
        NewsEvent.onNewsEvent(dialog.news, NewsInterActiveEnum.ActionNotComment)
        // The request runs off the main thread, and this function resumes with its result.
        val post = withContext(Dispatchers.IO) {
            val map = HashMap<String, String>()
            map["obj_type"] = dialog.objType.toString()
            map["news_id"] = dialog.news.newsId.toString()
            map["comment_id"] = dialog.commentId.toString()
            map["reply_id"] = dialog.replyId.toString()
            UserApiHolder.request { deleteComment(map) }
        }
        val reportDelComment = post.data
        val error = post.error
        // The loading dialog is dismissed before either outcome, so the early failure returns
        // never leave it showing.
        dialog.viewModel.value.dismiss()
        if (error != null || reportDelComment == null) {
            showToastRes(R.string.App_Common_Action_Fail)
            return
        }
        // A response alone is not success: the server code must be 0 and its data non-null.
        if (reportDelComment.code != 0 || reportDelComment.data == null) {
            showToastRes(R.string.App_Common_Action_Fail)
            return
        }
        showToastRes(R.string.App_Common_Action_Success)
        // Decrease the locally stored comment count of the news
        withContext(Dispatchers.IO) {
            // If the news is not stored locally, the count update is skipped but the event is
            // still posted.
            val news = dialog.db.newsDao().findNewsByNewsId(dialog.news.newsId)
            news?.let {
                it.commentCountAdd(-1)
                dialog.db.newsDao().updateNewsBatch(it)
            }
        }
        appEventBus
            ?.postSticky(false, DelCommentEvent::class.java.name,
                DelCommentEvent(
                    dialog.news.newsId,
                    dialog.commentId,
                    dialog.replyId
                )
            )
        // Only the success path reaches here; on failure the options sheet stays open.
        dialog.dismiss()
    }

}
