package app.dialog

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.DialogCommonTitleBtnBinding

/**
 * Both callbacks may be null, and the buttons still close the dialog. The title and content
 * defaults are only for the fragment manager, which re-creates the dialog with no arguments after a
 * rotation or process restore; BaseBottomDialogFragment then dismisses that instance.
 */
class ConfirmDialog(
    val titleRes: Int = 0,
    val contentRes: Int = 0,
    val okTextRes: Int = R.string.App_Comment_Yes,
    val cancelTextRes: Int = R.string.App_Comment_Cancel,
    val onOk: (() -> Unit)? = null,
    val onCancel: (() -> Unit)? = null
) : BaseBottomDialogFragment<ViewBinding>() {

    override fun createBinding(): ViewBinding {
        return DialogCommonTitleBtnBinding.inflate(LayoutInflater.from(context))
    }

    override fun initViews() {
        (binding as DialogCommonTitleBtnBinding?)?.apply {
            tvTitle.setText(titleRes)
            tvContent.setText(contentRes)

            btnOk.setText(okTextRes)
            btnOk.setDebouncedClickListener {
                onOk?.invoke()
                // The listener is cleared before dismiss so that closing through a button runs
                // only onOk or onCancel. Other ways of dismissing keep the listener.
                onDismissListener = null
                dismiss()
            }

            btnCancle.setText(cancelTextRes)
            btnCancle.setDebouncedClickListener {
                onCancel?.invoke()
                onDismissListener = null
                dismiss()
            }
        }
    }

    override fun initListeners() {

    }

}
