/*
 * Shows a bottom dialog that can switch from a loading state to a success message with an
 * animation, then closes itself after one second and runs a callback from the caller. Its window
 * gets a transparent status bar when the dialog is created. The two init hooks do nothing, so all
 * view changes happen in showCleanDone.
 */
package app.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.LoadingSuccessBinding

class LoadingSuccessDialog  : BaseBottomDialogFragment<LoadingSuccessBinding>() {

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    // Transparent status bar for this dialog's window.
    dialog.window?.statusBarColor = Color.TRANSPARENT
    return dialog
  }

  override fun createBinding() = LoadingSuccessBinding.inflate(LayoutInflater.from(context))

  override fun initViews() {

  }

  override fun initListeners() {

  }


  /**
   * If the binding is null, the view changes are skipped, but the delayed dismiss and afterDismiss
   * still run.
   */
  fun showCleanDone(afterDismiss: () -> Unit) {
    (binding as LoadingSuccessBinding?)?.run {
      loading.visibility = View.GONE
      tip.text = getString(R.string.App_Common_Action_Success)
      lottieView.visibility = View.VISIBLE
      lottieView.playAnimation()
    }
    // Tied to the fragment lifecycle: if it is destroyed within 1000 ms, afterDismiss never runs.
    lifecycleScope.launch {
      delay(1000)
      try {
          dismiss()
      }catch (tr: Throwable){
        tr.printStackTrace()
      }
      // Runs even when dismiss() throws.
      afterDismiss()
    }
  }
}
