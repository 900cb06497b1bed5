/*
 * A bottom-sheet permission dialog whose description shows one phrase in red. The owner sets
 * onConfirm and onCancel before showing it. Close and OK both run onConfirm, and Cancel runs
 * onCancel. Each button clears onDismissListener before dismissing.
 */
package app.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.DialogPermissionFsiRetentionBinding

class PermissionFsiRetentionDialog : BaseBottomDialogFragment<ViewBinding>() {
    var onConfirm: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTheme(R.style.DialogThemeStatus)
    }

    override fun createBinding(): ViewBinding {
        return DialogPermissionFsiRetentionBinding.inflate(LayoutInflater.from(context))
    }

    override fun initViews() {
        // A null binding ends setup, leaving no text or click handlers set.
        val viewBinding = binding as DialogPermissionFsiRetentionBinding?
        if (viewBinding == null) {
            return
        }

        val highlight = getString(R.string.App_Permisson_Content8)
        val fullText = getString(R.string.App_Permisson_Content21, highlight)
        val spannable = SpannableString(fullText)
        // The span covers the first occurrence of the phrase, with end exclusive; for example, a
        // 5-character phrase at index 10 spans 10 to 15.
        val start = fullText.indexOf(highlight)
        val end = start + highlight.length
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#FD594A")),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        viewBinding.tvTipDesc.text = spannable

        viewBinding.ivClose.setDebouncedClickListener {
            onConfirm?.invoke()
            // Clearing onDismissListener first means that listener is no longer set when
            // dismissDialog runs after a button tap.
            onDismissListener = null
            dismissDialog()
        }

        viewBinding.btnOk.setDebouncedClickListener {
            onConfirm?.invoke()
            onDismissListener = null
            dismissDialog()
        }

        viewBinding.btnCancle.setDebouncedClickListener {
            onCancel?.invoke()
            onDismissListener = null
            dismissDialog()
        }
    }

    override fun initListeners() = Unit
}
