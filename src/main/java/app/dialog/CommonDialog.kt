/*
 * Bottom-sheet dialog that shows one message above confirm and cancel buttons. The caller assigns
 * message and the two optional listeners before the views are built, because initViews copies
 * message into tvTitle only once, so later changes to it are not shown.
 */
package app.dialog

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.databinding.CommonDialogBinding

class CommonDialog : BaseBottomDialogFragment<CommonDialogBinding>() {

    companion object {
        const val MODE_NONE = 0
    }

    var message: String = "null"

    /**
     * Either listener may stay null, in which case its button only dismisses the dialog.
     */
    var onConfirmClick: View.OnClickListener? = null
    var onCancelClick: View.OnClickListener? = null

    override fun createBinding(): CommonDialogBinding =
        CommonDialogBinding.inflate(LayoutInflater.from(context))

    override fun initViews() {
        binding?.tvTitle?.text = message

        setCancelable(false)
    }

    override fun initListeners() {
        // Both buttons forward the click to the caller, then close the dialog (it can't be cancelled).
        binding?.btnOk?.setOnClickListener {
            onConfirmClick?.onClick(it)
            dismiss()
        }
        binding?.btnCancle?.setOnClickListener {
            onCancelClick?.onClick(it)
            dismiss()
        }
    }
}
