/*
 * A bottom dialog explaining a permission, which cannot be cancelled once shown through
 * showInternal. Open, Skip and the confirm path of the follow-up PermissionNoticeDialog all go
 * through acceptPermission, which stores a flag in the default MMKV and then runs onAccept. The
 * close action instead opens that notice dialog, whose onCancel logs the rejection and dismisses
 * this one. Every button click is also logged to Analytics.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import com.tencent.mmkv.MMKV
import com.telrenia.android.dailynews.databinding.DialogPermissionAcceptBinding

class PermissionDialog : BaseBottomDialogFragment<ViewBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTheme(R.style.DialogThemeStatus)
    }

    override fun createBinding(): ViewBinding {
        return DialogPermissionAcceptBinding.inflate(LayoutInflater.from(context))
    }

    /**
     * Callers set this before the user taps; if it is null, acceptance is only stored and the
     * dialog stays open.
     */
    var onAccept: (() -> Unit)? = null

    override fun initViews() {
        (binding as DialogPermissionAcceptBinding?)?.run {
            includeNotification.title.setText(R.string.App_Permisson_Content1)
            includeNotification.content.text =
                getString(R.string.App_Permisson_Content2, getString(R.string.App_Name))
        }
    }

    companion object {
        @JvmStatic
        fun acceptPermission(permissionDialog: PermissionDialog) {
            // A failure to write the flag is swallowed, so onAccept still runs.
            try {
                MMKV.defaultMMKV().encode("KEY_HAS_ACCEPT_PERMISSION", true)
            } catch (e: Exception) {
                e.toString()
            }
            permissionDialog.onAccept?.invoke()
        }
    }

    override fun initListeners() {
        (binding as DialogPermissionAcceptBinding?)?.apply {
            tvOpen.setDebouncedClickListener {
                Analytics.instance.logEventParam("AutoPop_Open_Show", "From", "Open")
                acceptPermission(this@PermissionDialog)
            }

            tvSkip.setDebouncedClickListener {
                Analytics.instance.logEventParam("AutoPop_Open_Show", "From", "Skip")
                acceptPermission(this@PermissionDialog)
            }

            actionClose.setDebouncedClickListener {
                Analytics.instance.logEvent("AutoPop_Reject_Click")
                PermissionNoticeDialog().apply {
                    // The notice dialog's confirm path counts as acceptance, while its cancel path
                    // is the actual rejection.
                    onConfirm = RejectCancelAction(this@PermissionDialog)

                    onCancel = {
                        Analytics.instance.logEvent("AutoPop_Reject_Yes")
                        this@PermissionDialog.dismiss()
                    }
                }.showInternal(parentFragmentManager)
            }
        }
    }


    override fun showInternal(fragmentManager: FragmentManager) {
        super.showInternal(fragmentManager)
        Analytics.instance.logEvent("AutoPop_Show")
        // Set after showing, so back presses and outside taps cannot dismiss it; the user must
        // choose an action.
        isCancelable = false
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
}
