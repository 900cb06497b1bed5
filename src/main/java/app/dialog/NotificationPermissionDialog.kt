/*
 * A non-cancelable bottom sheet that asks the user to allow notifications and logs an analytics
 * event for each choice. Open saves an accepted flag in MMKV and then sets up a POST_NOTIFICATIONS
 * request whose callback is bound to this dialog. How-to opens a guide dialog, and confirming it
 * runs the caller's acceptCallback. Close opens a second notice: confirming it dismisses this
 * sheet, while cancelling it takes the same path as Open.
 */
package app.dialog

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import app.ui.base.BaseBottomDialogFragment
import app.ui.base.Dismissible
import com.telrenia.android.dailynews.R
import com.tencent.mmkv.MMKV
import com.telrenia.android.dailynews.databinding.DialogPermissionAcceptNotificationBinding
import permission.PermissionRequest
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener

class NotificationPermissionDialog : BaseBottomDialogFragment<DialogPermissionAcceptNotificationBinding>() {

    /**
     * Assigned in initViews, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var permissionLauncher: ActivityResultLauncher<Intent>
    /**
     * Within this class it runs only when the how-to guide is confirmed, not when Open is tapped.
     */
    var acceptCallback: (() -> Unit)? = null

    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTheme(R.style.DialogThemeStatus)
    }

    override fun createBinding() =
        DialogPermissionAcceptNotificationBinding.inflate(LayoutInflater.from(context), null, false)

    override fun initViews() {
        // AndroidX only accepts result registrations made before the fragment reaches STARTED, so
        // initViews has to run during creation.
        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            }
    }

    override fun initListeners() {
        binding?.run {
            tvHow.setDebouncedClickListener {
                Analytics.logEvent("OnlyNotification_HowToOpen_Click")
                // Follow-up dialogs go on the parent fragment manager, so they are siblings of
                // this sheet rather than its children.
                PermissionHowNoticeDialog().apply {
                    onConfirmCallback = {
                        invokeAcceptCallback()
                    }
                    onDismissListener = Dismissible {
                    }
                }.showInternal(parentFragmentManager)
            }
            tvOpen.setDebouncedClickListener {
                Analytics.logEventWithParam("OnlyNotification_Open_Click", "From", "Open")
                saveAcceptAndRequestPermission()
            }
            actionClose.setDebouncedClickListener {
                Analytics.logEvent("OnlyNotification_Reject_Click")
                // Closing asks for confirmation first. Cancelling that notice still leads to the
                // permission request.
                PermissionNoticeDialog().apply {
                    onConfirm = {
                        this@NotificationPermissionDialog.dismiss()
                    }
                    onCancel = {
                        Analytics.logEvent("OnlyNotification_Open_Click")
                        saveAcceptAndRequestPermission()
                    }
                }.showInternal(parentFragmentManager)
            }
        }
    }

    override fun showInternal(fragmentManager: FragmentManager) {
        super.showInternal(fragmentManager)
        // Once shown, back presses and outside taps no longer dismiss the sheet, which leaves the
        // confirmed close notice as the way out.
        isCancelable = false

        Analytics.logEvent("OnlyNotification_Open_Show")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    fun invokeAcceptCallback() {
        acceptCallback?.invoke()
    }

    fun saveAcceptAndRequestPermission() {
        try {
            // The flag is written before the request, so it is recorded whatever the user answers.
            // An MMKV failure is caught, and the request still goes ahead.
            MMKV.defaultMMKV().encode("KEY_HAS_ACCEPT_PERMISSION", true)
        } catch (e: Exception) {
            e.toString()
        }
        PermissionRequest(activity).apply {
            // POST_NOTIFICATIONS is a runtime permission only from Android 13 (API 33).
            val permission = Manifest.permission.POST_NOTIFICATIONS
            permissions(permission)
            callback(NotificationPermissionCallback(this@NotificationPermissionDialog))
        }
    }

}
