/*
 * Bottom-sheet menu for one comment, with copy, block or unblock, report-user and report actions.
 * Launcher.show stores four callbacks and the author's id and name on a new instance, then shows
 * it, so initViews and initListeners read fields that are already set. The block row's wording and
 * icon follow NewsFilter.isBlocked for userId. Each action row runs its callback and then
 * dismisses.
 */
package app.dialog

import android.view.LayoutInflater
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.CommentMenuBinding
import app.news.util.NewsFilter
import app.news.util.setDebouncedClickListener

/**
 * <pre>
 * 评论弹窗
 * </pre>
 */
class CommentMenuDialog: BaseBottomDialogFragment<ViewBinding>() {

    companion object Launcher {

        fun show(fragmentManager: FragmentManager,
                 userId: Long,
                 userName: String,
                 copyClick:() -> Unit,
                 blockClick:() -> Unit,
                 reportUserClick:() -> Unit,
                 reportClick:() -> Unit) {
            // All fields are assigned before showInternal, so the views built afterwards already
            // see the callbacks and the user data.
            val dialog = CommentMenuDialog().apply {
                this.copyClick = copyClick
                this.blockClick = blockClick
                this.reportUserClick = reportUserClick
                this.reportClick = reportClick
                this.userName = userName
                this.userId = userId
            }
            dialog.showInternal(fragmentManager)
        }
    }

    var copyClick: (() -> Unit)? = null
    var blockClick: (() -> Unit)? = null
    var reportUserClick: (() -> Unit)? = null
    var reportClick: (() -> Unit)? = null

    /**
     * These defaults stay when the dialog is created without show: id 0 is checked against the
     * block list, and the labels get an empty name.
     */
    var userId: Long = 0
    var userName: String = ""

    override fun createBinding(): ViewBinding {
        return CommentMenuBinding.inflate(LayoutInflater.from(context))
    }

    override fun initViews() {
        (binding as CommentMenuBinding?)?.run {
            // A user who is already blocked gets the unblock wording and the cancel icon; any
            // other user gets the block wording.
            if (NewsFilter.isBlocked(userId)) {
                tvBlock.text = getString(R.string.App_UnblockUser_User, userName)
                ivBlockUser.setImageResource(R.drawable.block_user_cancel)
            } else {
                tvBlock.text = getString(R.string.App_BlockUser_User, userName)
                ivBlockUser.setImageResource(R.drawable.block_user)
            }
            tvReportUser.text = getString(R.string.App_ReportUser, userName)
        }
    }

    override fun initListeners() {
        (binding as CommentMenuBinding?)?.run {
            // A tap on the root that lands outside the action rows only closes the menu.
            root.setDebouncedClickListener {
                dismiss()
            }
            llCopy.setDebouncedClickListener {
                // A null callback is skipped, but the menu still closes.
                copyClick?.invoke()
                dismiss()
            }
            llBlockUser.setDebouncedClickListener {
                blockClick?.invoke()
                dismiss()
            }
            llReportUser.setDebouncedClickListener {
                reportUserClick?.invoke()
                dismiss()
            }
            llReport.setDebouncedClickListener {
                reportClick?.invoke()
                dismiss()
            }
        }
    }
}
