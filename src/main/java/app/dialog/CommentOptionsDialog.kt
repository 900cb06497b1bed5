/*
 * Shows a bottom menu for one comment with a copy row and a delete row. Copy puts content on the
 * clipboard as plain text, shows a "copied" toast and closes the menu. Delete opens a
 * ConfirmDialog whose title and message depend on the same post check that sets the delete row's
 * label. The confirm and cancel actions each receive this dialog, and tapping clRootContent closes
 * the menu.
 */
package app.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import app.news.util.setDebouncedClickListener
import app.news.util.showToastRes
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.dailynews.databinding.CommentOptionsBinding

/**
 * Copy/delete menu for one comment. Its wording depends on whether objType is a post. The
 * defaults are only for the fragment manager, which re-creates the dialog with no arguments after a
 * rotation or process restore; BaseBottomDialogFragment then dismisses that instance.
 */
class CommentOptionsDialog(
    val commentId: Long = 0,
    val objType: Int = 0,
    val content: String = ""
) : BaseBottomDialogFragment<CommentOptionsBinding>() {
    val viewModel by lazy { LoadingDialog() }

    companion object {
        const val KIND = 0
    }

    init {
        NewsDb.getInstance(NewsApplication.INSTANCE)
    }

    override fun createBinding(): CommentOptionsBinding {
        return CommentOptionsBinding.inflate(LayoutInflater.from(context))
    }

    override fun initListeners() {
        binding?.apply {
            clRootContent.setDebouncedClickListener {
                dismissAllowingStateLoss()
            }
            // The label is set in code because it depends on objType, which is only known from the
            // constructor.
            if (objType == ObjTypeEnum.Post.type) {
                tvDelete.setText(R.string.App_Comment_delete1)
            } else {
                tvDelete.setText(R.string.App_Post_22)
            }
            llCopy.setDebouncedClickListener {
                // The clip has an empty label. Its text is the comment text passed to the
                // constructor.
                val clipData = ClipData.newPlainText("", content)
                val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE)
                        as ClipboardManager
                cm.setPrimaryClip(clipData)

                showToastRes(R.string.App_Share_Copied)
                dismissAllowingStateLoss()
            }
            llDel.setDebouncedClickListener {
                val title: Int
                val tip: Int
                if (objType == ObjTypeEnum.Post.type) {
                    title = R.string.App_Comment_delete1
                    tip = R.string.App_Comment_Suredelete1
                } else {
                    title = R.string.App_Post_22
                    tip = R.string.App_Comment_Suredelete
                }
                // The confirmation goes on the parent fragment manager as a sibling of this menu.
                // This menu is not dismissed here: what happens to it is left to the two actions.
                ConfirmDialog(
                    titleRes = title,
                    contentRes = tip,
                    onOk = RequireActivityAction(this@CommentOptionsDialog),
                    onCancel = DismissAction(this@CommentOptionsDialog)
                ).showInternal(parentFragmentManager)
            }
        }
    }

    override fun initViews() {
    }
}
