/*
 * Shows a bottom dialog that sends the user to this app's system details settings page so they can
 * grant the camera permission there. Three views (the allow text, the animation and the open
 * action) each open settings through the same debounced handler, and the close action only
 * dismisses. The result launcher is registered in initViews and must exist before any of those
 * clicks can launch. Around the launch, a shared flag on AppLifecycleCallbacks is set and is
 * cleared again if launching throws.
 */
package app.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewbinding.ViewBinding
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.dailynews.databinding.DialogCameraPermissionBinding

/**
 * 相机权限申请弹窗
 */
class CameraPermissionDialog : BaseBottomDialogFragment<ViewBinding>() {

    /**
     * Stays null until initViews registers it; openAppSettings uses a safe call, so a click before
     * registration launches nothing.
     */
    private var settingsLauncher: ActivityResultLauncher<Intent>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTheme(R.style.DialogThemeStatus)
    }

    override fun createBinding(): ViewBinding {
        return DialogCameraPermissionBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.dialog_camera_permission, null),
        )
    }

    override fun initListeners() {
        (binding as DialogCameraPermissionBinding?)?.run {
            tvNotificationAllow.setDebouncedClickListener {
                openAppSettings()
            }
            lottie.setDebouncedClickListener {
                openAppSettings()
            }
            actionOpen.setDebouncedClickListener {
                openAppSettings()
            }
            actionClose.setDebouncedClickListener {
                dismissDialog()
            }
        }
    }

    override fun initViews() {
        // The result callback is empty: the launcher only starts the settings screen, and nothing
        // the user changes there is read back here.
        settingsLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            }
    }

    private fun openAppSettings() {
        runCatching {
            // Set before the launch; if anything in this block throws, the failure branch sets it
            // back to false.
            AppLifecycleCallbacks.skipPushTask = true
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                // The package URI built from this app's own package name points the settings
                // action at this app's details page.
                data =
                    Uri.fromParts("package", requireContext().packageName, null)
            }
            settingsLauncher?.launch(intent)
        }.onFailure {
            AppLifecycleCallbacks.skipPushTask = false
            it.printStackTrace()
        }
    }
}
