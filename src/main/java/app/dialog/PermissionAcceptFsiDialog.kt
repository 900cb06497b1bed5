/*
 * Asks the user to allow full-screen intents from a bottom sheet that back presses cannot close.
 * Open, the how-to dialog's confirm and the retention dialog's confirm all call
 * openFullScreenSettings. That call records acceptance in MMKV, raises skipPushTask, opens a
 * settings screen, and arms shouldDismissOnResume. When the user comes back, onResume sees the
 * flag and calls doDismiss. doDismiss fires onDismissCallback at once and closes the sheet one
 * second later.
 */
package app.dialog

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.tencent.mmkv.MMKV
import app.ui.base.BaseBottomDialogFragment
import app.ui.base.Dismissible
import app.news.util.Analytics
import app.news.util.FullScreenPermissionChecker
import app.news.util.setDebouncedClickListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.DialogPermissionAcceptFsiBinding

class PermissionAcceptFsiDialog : BaseBottomDialogFragment<DialogPermissionAcceptFsiBinding>() {
    companion object {
        const val DEFAULT_VALUE = 0

        // Opens the full-screen intent settings, falling back to the app's notification settings
        fun openFullScreenSettings(dialog: PermissionAcceptFsiDialog) {
            // A failed MMKV write is swallowed so that the settings screen still opens.
            try {
                MMKV.defaultMMKV().encode("KEY_HAS_ACCEPT_PERMISSION", true)
            } catch (e: Exception) {
                e.toString()
            }
            AppLifecycleCallbacks.skipPushTask = true
            try {
                Intent().also {
                    // If no activity handles the full-screen intent settings action, startActivity
                    // throws ActivityNotFoundException and the catch below takes over.
                    it.action = Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT
                    it.putExtra(
                        Settings.EXTRA_APP_PACKAGE,
                        dialog.requireContext().packageName
                    )
                    dialog.startActivity(it)
                }
            } catch (ex: ActivityNotFoundException) {
                // The fallback opens the app's notification settings. Only
                // ActivityNotFoundException is caught; any other exception propagates before
                // shouldDismissOnResume is set.
                Intent().also {
                    it.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    it.putExtra(
                        Settings.EXTRA_APP_PACKAGE,
                        dialog.requireContext().packageName
                    )
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    dialog.startActivity(it)
                }
            }
            // This is set after launching, so the resume that follows the return from settings
            // dismisses the sheet.
            dialog.shouldDismissOnResume = true
        }
    }

    private var shouldDismissOnResume = false

    /**
     * Called by doDismiss about one second before the sheet actually closes.
     */
    var onDismissCallback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTheme(R.style.DialogThemeStatus)
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext()
        // The event is logged on every resume while the permission is granted, including the first
        // showing.
        if (FullScreenPermissionChecker.isGranted(context)) {
            Analytics.logEvent(
                "FullScreen_Permission_Opened", "location",
                "OnlyFullScreen"
            )
        }

        // The flag is cleared before dismissing, so a later resume does not start a second
        // dismissal.
        if (shouldDismissOnResume) {
            shouldDismissOnResume = false
            doDismiss()
        }
    }

    override fun createBinding(): DialogPermissionAcceptFsiBinding =
        DialogPermissionAcceptFsiBinding.inflate(LayoutInflater.from(context))

    override fun initViews() {}

    override fun initListeners() {
        binding?.apply {
            tvHow.setDebouncedClickListener {
                Analytics.logEvent("OnlyFullScreen_HowToOpen_Click")
                // The how-to dialog's confirm leads into the same settings flow. Its dismiss
                // listener does nothing.
                PermissionHowDialog().apply {
                    onConfirm = {
                        openFullScreenSettings(this@PermissionAcceptFsiDialog)
                    }
                    onDismissListener = Dismissible {
                    }
                }.showInternal(parentFragmentManager)
            }
            tvOpen.setDebouncedClickListener {
                Analytics.logEvent("OnlyFullScreen_Open_Click", "From", "Open")
                openFullScreenSettings(this@PermissionAcceptFsiDialog)
            }
            actionClose.setDebouncedClickListener {
                Analytics.logEvent("OnlyFullScreen_Reject_Click")
                // In the retention dialog, confirm opens settings and cancel closes this sheet
                // through doDismiss.
                PermissionFsiRetentionDialog().apply {
                    onConfirm = {
                        openFullScreenSettings(this@PermissionAcceptFsiDialog)
                    }
                    onCancel = {
                        this@PermissionAcceptFsiDialog.doDismiss()
                    }
                }.showInternal(parentFragmentManager)
            }

        }
    }

    override fun showInternal(fragmentManager: FragmentManager) {
        super.showInternal(fragmentManager)
        // Cancelable is turned off after showing, so back presses and outside taps no longer close
        // the sheet.
        isCancelable = false
        Analytics.logEvent("OnlyFullScreen_Open_Show")
    }

    fun doDismiss() {
        onDismissCallback?.invoke()
        // The delay runs in lifecycleScope. If the fragment is destroyed within the second, the
        // coroutine is cancelled and dismissDialog is not reached.
        lifecycleScope.launch {
            delay(1000)
            dismissDialog()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
}
