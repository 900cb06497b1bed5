/*
 * Shows the clean-cache layout as a bottom-sheet dialog: createBinding inflates it, and the
 * listener and view hooks are left empty, so nothing here adds behaviour beyond the layout.
 */
package app.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.databinding.DialogCleanCacheBinding

class CleanCacheDialogFragment : BaseBottomDialogFragment<DialogCleanCacheBinding>() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Makes the status bar behind the sheet transparent; the safe call skips this when the
            // dialog has no window.
            window?.statusBarColor = Color.TRANSPARENT
        }
    }

    override fun createBinding(): DialogCleanCacheBinding =
        DialogCleanCacheBinding.inflate(LayoutInflater.from(context))

    override fun initListeners() {
    }

    override fun initViews() {
    }
}
