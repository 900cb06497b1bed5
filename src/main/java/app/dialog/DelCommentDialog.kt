/*
 * A bottom sheet of options for one comment: copy its text or delete it. Copy puts the content on
 * the clipboard, toasts and closes the sheet. Delete opens a ConfirmDialog whose OK and cancel
 * listeners are given this dialog. Its ids, news, loading dialog and database handle are public
 * because DelCommentContinuation reads them to send the request and update the stored count.
 */
package app.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.telrenia.android.dailynews.databinding.CommentOptionsBinding
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener
import app.news.util.showToastRes
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.News

/**
 * Every parameter has a default, so the fragment can also be created with no arguments.
 */
class DelCommentDialog(
    val objType: Int = 0,
    val news: News = News(),
    val commentId: Long = 0, //评论id
    val replyId: Long = 0,//回复id
    val content: String = ""
) : BaseBottomDialogFragment<CommentOptionsBinding>() {

    /**
     * The loading dialog is built only on first access, so it is never created if no delete runs.
     */
    val viewModel = lazy { LoadingDialog() }

    val db: NewsDb = NewsDb.getInstance(NewsApplication.INSTANCE)

    override fun createBinding(): CommentOptionsBinding {
        return CommentOptionsBinding.inflate(LayoutInflater.from(context))
    }

    override fun initViews() {

    }

    override fun initListeners() {
        binding?.let { binding ->
            binding.clRootContent.setDebouncedClickListener {
                dismiss()
            }
            binding.llCopy.setDebouncedClickListener {
                Analytics.logEvent("Comment_More_Copy")
                val clipboard =
                    requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The clip label is empty; only the comment text is copied.
                val dataClip = ClipData.newPlainText("", content)
                clipboard.setPrimaryClip(dataClip)
                showToastRes(R.string.App_Share_Copied)
                dismiss()
            }
            binding.llDel.setDebouncedClickListener {
                // The sheet stays open behind the confirmation, so the OK path can still use its
                // fields.
                ConfirmDialog(
                    R.string.App_Comment_delete,
                    R.string.App_Comment_Suredelete,
                    onOk = DelCommentOkListener(this),
                    onCancel = DelCommentCancelListener(this)
                ).showInternal(parentFragmentManager)
            }
        }
    }

}
