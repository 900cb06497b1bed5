/*
 * Bottom sheet asking the user to grant a permission by sending them to this app's system settings
 * page. initViews registers an activity-result launcher. The allow text, the animation and the
 * open button all call openAppSettings, which builds a details-settings intent for this package
 * and launches it. Coming back from settings closes the dialog, and the close button dismisses it
 * directly.
 */
package app.dialog

import androidx.viewbinding.ViewBinding
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.AppLifecycleCallbacks
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.databinding.DialogReadMediaImagesPermissionBinding

class NotificationPermissionDialog4(): BaseBottomDialogFragment<ViewBinding>() {
  companion object {
    @JvmField
    val DEFAULT_CODE = 0
  }

  /**
   * Null until initViews runs, and openAppSettings launches nothing while it is still null.
   */
  private var launcher: ActivityResultLauncher<Intent>? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Applies the DialogThemeStatus style as soon as the fragment is created.
    setDialogTheme(R.style.DialogThemeStatus)
  }

  /**
   * 实例化图片权限弹框的ViewBinding
   */
  override fun createBinding() = DialogReadMediaImagesPermissionBinding.inflate(LayoutInflater.from(context))


  override fun initViews() {
    // registerForActivityResult must run before the fragment is started. The settings result
    // dismisses this dialog.
    launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { dismiss() }
  }

  override fun initListeners() {
    (binding as DialogReadMediaImagesPermissionBinding?)?.run {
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
          dismiss()
      }
    }
  }

  /**
   * 打开本应用的系统设置页
   */
  private fun openAppSettings() {
    try {
      val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
      val uri = Uri.fromParts("package", requireContext().packageName,null)
      intent.data = uri
      // Raised on AppLifecycleCallbacks just before the settings screen opens.
      AppLifecycleCallbacks.skipPushTask = true
      launcher?.launch(intent)
    }catch (tr: Throwable){
      tr.printStackTrace()
    }

  }


}
