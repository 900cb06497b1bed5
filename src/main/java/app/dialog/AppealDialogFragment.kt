package app.dialog

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentManager
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.databinding.CommentOptionsBinding
import com.telrenia.android.localnews.model.Notice

/**
 * The more menu of a notice: its delete goes to onDelete, which deletes it on the server, and its
 * reminder switch to onSwitchNotify, which turns the notice's reminders on or off there. onShow
 * runs when it opens, onDismiss when it closes.
 */
class AppealDialogFragment(
    private val notice: Notice = Notice(),
    private val onShow: () -> Unit = {},
    private val onDismiss: () -> Unit = {},
    private val onDelete: (Notice) -> Unit = {},
    private val onSwitchNotify: (Notice) -> Unit = {},
) : BaseBottomDialogFragment<CommentOptionsBinding>() {

    override fun createBinding() = CommentOptionsBinding.inflate(LayoutInflater.from(context))

    override fun initViews() {
        onShow()
        binding?.llCopy?.visibility = View.GONE
        binding?.llNotify?.visibility = View.VISIBLE
        binding?.swNotify?.isChecked = notice.isOpenNotify
    }

    override fun initListeners() {
        binding?.clRootContent?.setDebouncedClickListener { dismiss() }
        binding?.llDel?.setDebouncedClickListener {
            onDelete(notice)
            dismiss()
        }
        binding?.llNotify?.setDebouncedClickListener {
            onSwitchNotify(notice)
            dismiss()
        }
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        onDismiss()
    }

}
