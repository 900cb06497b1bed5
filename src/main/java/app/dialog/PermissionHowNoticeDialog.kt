/*
 * Bottom sheet that explains how to turn on notifications, with the app name filled into its tip
 * text. Either feature row or the OK button runs the caller's confirm callback, clears the dismiss
 * listener and closes the sheet. The close icon only dismisses.
 */
package app.dialog

import androidx.viewbinding.ViewBinding
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.FragmentManager
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.DialogPermissionHowNoticeBinding

class PermissionHowNoticeDialog : BaseBottomDialogFragment<DialogPermissionHowNoticeBinding>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTheme(R.style.DialogThemeStatus)
    }

    /**
     * Set by the caller before showing; while null, confirm taps just close the sheet.
     */
    var onConfirmCallback: (() -> Unit)? = null

    override fun createBinding() = DialogPermissionHowNoticeBinding.inflate(LayoutInflater.from(context))

    override fun initViews() {
        binding?.tvNoticeTip?.text =
            getString(R.string.App_Permisson_Content17, getString(R.string.App_Name))
    }

    override fun initListeners() {
        binding?.clFun1?.setDebouncedClickListener {
            onConfirmCallback?.invoke()
            // Cleared before dismissing so the confirm path skips whatever the base dismiss
            // listener would run; the close icon keeps that listener.
            onDismissListener = null
            dismiss()
        }
        binding?.clFun2?.setDebouncedClickListener {
            onConfirmCallback?.invoke()
            onDismissListener = null
            dismiss()
        }
        binding?.btnOk?.setDebouncedClickListener {
            onConfirmCallback?.invoke()
            onDismissListener = null
            dismiss()
        }
        binding?.ivClose?.setDebouncedClickListener {
            dismiss()
        }
    }

    override fun showInternal(manager: FragmentManager) {
        super.showInternal(manager)
        // Set after the base show, so back presses and outside taps cannot close the sheet; only
        // its own buttons can.
        isCancelable = false
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

}
