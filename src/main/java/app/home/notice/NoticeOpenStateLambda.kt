/*
 * Inverts a notice's open-notification state: when invoked, it ignores its argument, reads the
 * fields of the notice given at construction and launches HideCommentStateMachine in the view
 * model's scope.
 */
package app.home.notice

import androidx.lifecycle.viewModelScope
import com.telrenia.android.localnews.model.Notice
import kotlinx.coroutines.launch
import home.HideCommentStateMachine

class NoticeOpenStateLambda(private val fragment: NoticeFragment2, private val notice: Notice) : (Notice) -> Unit {
    override fun invoke(notice: Notice) {
        val viewModel = fragment.viewModel
        val type = this.notice.type
        val objType = this.notice.objType
        val newsId = this.notice.newsId
        val commentId = this.notice.commentId
        val replyId = this.notice.replyId
        // The negation makes the launched block request the opposite of the current state.
        val isOpen = !this.notice.isOpenNotify
        viewModel.viewModelScope.launch(
            block = HideCommentStateMachine(viewModel, commentId, replyId, type, objType, newsId, isOpen)
        )
    }
}
