/*
 * A bottom loading dialog whose optional tip text travels through the fragment arguments: setTip
 * stores it under tipKey and initViews reads it back, so setTip must be called before the views
 * are created.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.databinding.DialogLoadingBinding

class LoadingDialog : BaseBottomDialogFragment<DialogLoadingBinding>() {
    val tipKey = "ex_key_tip"

    override fun createBinding(): DialogLoadingBinding {
        return DialogLoadingBinding.inflate(LayoutInflater.from(context))
    }

    override fun initViews() {
        (binding as DialogLoadingBinding?)?.run {
            val tipStr = arguments?.getString(tipKey) ?: ""
            // A missing or empty tip hides the view entirely rather than leaving a blank line.
            if (tipStr.isNotEmpty()) {
                tip.visibility = View.VISIBLE
                tip.text = tipStr
            } else {
                tip.visibility = View.GONE
            }
        }
    }

    override fun initListeners() {
    }

    fun isDialogShowing(): Boolean {
        return dialog?.isShowing == true
    }


    fun setTip(tip: String) {
        val argument = Bundle()
        argument.putString(tipKey, tip)
        // Replaces any existing arguments bundle.
        arguments = argument
    }
}
