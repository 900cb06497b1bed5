/*
 * A bottom yes/no dialog whose title and two listeners are set on the instance before showDialog.
 * initViews reads the title once, when the views are built, so a setTitle after showing does not
 * change the shown text. initListeners wires both buttons, and each button runs its listener, if
 * one is set, then closes the dialog.
 */
package dialog

import android.view.View
import androidx.fragment.app.FragmentManager
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.DialogCommonTitleBtnBinding

/** A yes/no question with a text title; either button closes it after its listener ran. */
class ConfirmDialog : BaseBottomDialogFragment<DialogCommonTitleBtnBinding>() {
    private var title = ""
    private var onConfirm: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    fun setTitle(title: String) {
        this.title = title
    }

    fun setConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    fun setCancelListener(listener: () -> Unit) {
        onCancel = listener
    }

    fun showDialog(fm: FragmentManager) = showInternal(fm)

    override fun createBinding(): DialogCommonTitleBtnBinding = DialogCommonTitleBtnBinding.inflate(layoutInflater)

    override fun initViews() {
        binding?.apply {
            tvTitle.text = title
            tvContent.visibility = View.GONE
            btnOk.setText(R.string.App_Comment_Yes)
            btnCancle.setText(R.string.App_Comment_Cancel)
        }
    }

    override fun initListeners() {
        binding?.apply {
            // The listener runs before the dismiss, so it still sees the dialog attached; with no
            // listener set, the button only closes the dialog.
            btnOk.setDebouncedClickListener {
                onConfirm?.invoke()
                dismissAllowingStateLoss()
            }
            btnCancle.setDebouncedClickListener {
                onCancel?.invoke()
                dismissAllowingStateLoss()
            }
        }
    }
}
