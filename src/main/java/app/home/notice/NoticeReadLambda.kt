/*
 * When invoked, launches DeleteRemindTask in the fragment's view model scope for the id of the
 * notice given at construction; the invoke argument is never read.
 */
package app.home.notice

import androidx.lifecycle.viewModelScope
import com.telrenia.android.localnews.model.Notice
import kotlinx.coroutines.launch
import app.home.DeleteRemindTask

class NoticeReadLambda(private val fragment: NoticeFragment2, private val notice: Notice) : (Notice) -> Unit {
    override fun invoke(notice: Notice) {
        val viewModel = fragment.viewModel
        val noticeId = this.notice.id
        viewModel.viewModelScope.launch(block = DeleteRemindTask(viewModel, noticeId))
    }
}
