package app.dialog

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentManager
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.databinding.CommentOptionsBinding
import com.telrenia.android.localnews.model.Notice

/**
 * The more menu of a notice: its delete goes to onDelete, which deletes it on the server. onShow
 * runs when it opens, onDismiss when it closes.
 */
class AppealDialogFragment(
    private val notice: Notice,
    private val onShow: () -> Unit,
    private val onDismiss: () -> Unit,
    private val onDelete: (Notice) -> Unit,
) : BaseBottomDialogFragment<CommentOptionsBinding>() {

    override fun createBinding() = CommentOptionsBinding.inflate(LayoutInflater.from(context))

    override fun initViews() {
        onShow()
        binding?.llCopy?.visibility = View.GONE
    }

    override fun initListeners() {
        binding?.clRootContent?.setDebouncedClickListener { dismiss() }
        binding?.llDel?.setDebouncedClickListener {
            onDelete(notice)
            dismiss()
        }
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        onDismiss()
    }

}
