/*
 * Shows a bottom sheet whose tip text highlights one substring in a fixed color, with confirm,
 * close and cancel buttons that call back to the caller. The caller sets onConfirm and onCancel
 * before showing the sheet. Each button runs its callback, clears onDismissListener and then
 * dismisses the sheet. createBinding resolves the views or throws, initViews does all the setup
 * and wiring, and initListeners is left empty.
 */
package app.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.dailynews.R
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.databinding.DialogPermissionNoticeRetentionBinding

class PermissionNoticeDialog : BaseBottomDialogFragment<ViewBinding>() {

    /**
     * Called by both the OK and the close buttons; when null, those buttons only dismiss the
     * sheet.
     */
    var onConfirm: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null

    /**
     * Applies DialogThemeStatus during onCreate, ahead of any view setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTheme(R.style.DialogThemeStatus)
    }

    override fun createBinding(): ViewBinding {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.dialog_permission_notice_retention, null, false)
        // Each required view is looked up in turn; the last id tried is reported when one is missing.
        var missingId = R.id.btn_cancle
        val btnCancle = ViewBindings.findChildViewById<TextView>(view, missingId)
        if (btnCancle != null) {
            missingId = R.id.btn_ok
            val btnOk = ViewBindings.findChildViewById<TextView>(view, missingId)
            if (btnOk != null) {
                missingId = R.id.iv_close
                val ivClose = ViewBindings.findChildViewById<ShapeableImageView>(view, missingId)
                if (ivClose != null) {
                    missingId = R.id.ll_content
                    // ll_content is only checked for presence and is not kept in the binding.
                    if (ViewBindings.findChildViewById<LinearLayout>(view, missingId) != null) {
                        missingId = R.id.tv_tip_desc
                        val tvTipDesc = ViewBindings.findChildViewById<AppCompatTextView>(view, missingId)
                        if (tvTipDesc != null) {
                            return DialogPermissionNoticeRetentionBinding(
                                view as ConstraintLayout,
                                btnCancle,
                                btnOk,
                                ivClose,
                                tvTipDesc
                            )
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initViews() {

        binding?.let {
            it as DialogPermissionNoticeRetentionBinding
            // content is formatted into tip and then found again with indexOf, so the span covers
            // exactly the inserted text. Example: content "abc" in tip "Allow abc now" gives start
            // 6 and end 9. The formatted tip must contain content for this range to be valid.
            val content = getString(R.string.App_Permisson_Content8)
            val tip = getString(R.string.App_Permisson_Content7, content)
            val spanTip = SpannableString(tip)
            val startIndex = tip.indexOf(content)
            val endIndex = startIndex.plus(content.length)
            spanTip.setSpan(
                ForegroundColorSpan(Color.parseColor("#FD594A")),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.tvTipDesc.text = spanTip
            // Closing counts as confirming: the close button runs onConfirm, not onCancel.
            it.ivClose.setDebouncedClickListener {
                onConfirm?.invoke()
                // Each button clears onDismissListener before calling dismiss(), so it is no
                // longer set when the dismissal runs.
                onDismissListener = null
                dismiss()
            }
            it.btnOk.setDebouncedClickListener {
                onConfirm?.invoke()
                onDismissListener = null
                dismiss()
            }
            it.btnCancle.setDebouncedClickListener {
                onCancel?.invoke()
                onDismissListener = null
                dismiss()
            }
        }
    }

    /**
     * All click handlers are attached in initViews.
     */
    override fun initListeners() {
    }

}
