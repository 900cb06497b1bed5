/*
 * Shows a bottom dialog that reports a confirmation through onConfirm and, once shown, cannot be
 * closed by back press or outside touch. Either confirm view runs onConfirm, clears
 * onDismissListener and dismisses. The close icon only dismisses and leaves the listener in place.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.telrenia.android.dailynews.R
import app.ui.base.BaseBottomDialogFragment
import app.news.util.setDebouncedClickListener as debouncedClickListener
import com.telrenia.android.dailynews.databinding.PermissionHowBinding

class PermissionHowDialog : BaseBottomDialogFragment<ViewBinding>() {

    var onConfirm: (() -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTheme(R.style.DialogThemeStatus)
    }

    override fun createBinding(): ViewBinding {
        return PermissionHowBinding.inflate(LayoutInflater.from(context), null, false)
    }

    override fun initViews() {
        binding<PermissionHowBinding> {

        }
    }

    override fun initListeners() {
        binding<PermissionHowBinding> {
            // onDismissListener is cleared before dismiss(), so only the ivClose path dismisses
            // with the listener still set.
            clFsi.debouncedClickListener {
                onConfirm?.invoke()
                onDismissListener = null
                dismiss()
            }
            btnOk.debouncedClickListener {
                onConfirm?.invoke()
                onDismissListener = null
                dismiss()
            }
            ivClose.debouncedClickListener {
                dismiss()
            }
        }
    }

    override fun showInternal(fragmentManager: FragmentManager) {
        super.showInternal(fragmentManager)
        // Cancelable is turned off after the base show call, so back presses and outside touches
        // do not close the dialog.
        isCancelable = false
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

}
