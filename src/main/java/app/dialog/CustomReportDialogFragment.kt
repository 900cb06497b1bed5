/*
 * A bottom-sheet dialog takes free-text report input and submits it in the background. showReport
 * shows the dialog and stores the source and a duration. The source decides which analytics events
 * fire on show, cancel and submit. The window keeps the soft keyboard visible. On API 30+ the
 * decor does not fit system windows and the root view is padded by the IME inset, which
 * onDestroyView restores. Older versions use adjust-resize. Submit launches SubmitReportCoroutine
 * with this fragment and its binding. Submit and cancel both then hide the keyboard and dismiss.
 */
package app.dialog

import android.view.KeyEvent
import androidx.viewbinding.ViewBinding
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.news.util.Analytics
import app.news.util.NewsCoroutines
import app.news.util.setDebouncedClickListener
import app.news.util.showToast
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.CustomReportBinding

/**
 * Custom Report dialog
 */
class CustomReportDialogFragment : BaseBottomDialogFragment<ViewBinding>() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Only the text watcher's limit check reads this. Nothing in this class truncates input to it.
     */
    private val maxLength = 500
    private val tag = "CustomReportDialogFragment"
    /**
     * Stays empty until showReport sets it. "ai" selects the AI_Summary events; any other value,
     * empty included, is logged as the "From" parameter.
     */
    private var fromSource = ""
    /**
     * Set from showDur in showReport and left public for other code to read.
     */
    var showTime = 0L

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Returning true for BACK consumes it, so the back key cannot close the dialog. All other
        // keys return false and pass through.
        dialog.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        dialog.window?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                setDecorFitsSystemWindows(false)
                // Skips the legacy adjust-resize call below, so API 30+ relies on the inset
                // padding from setupWindow instead.
                return@run
            }
            setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the setDecorFitsSystemWindows(false) from onCreateDialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dialog?.window?.setDecorFitsSystemWindows(true)
        }
    }

    override fun createBinding() = CustomReportBinding.inflate(LayoutInflater.from(context))

    override fun initViews() {
        // The base class types the binding as ViewBinding. If it is not a CustomReportBinding,
        // nothing is initialised.
        val binding = binding as? CustomReportBinding ?: return
        with(binding) {
            // A failure while focusing or showing the keyboard is printed and ignored, so the text
            // watcher below is still attached.
            try {
                // Starts disabled; afterTextChanged enables it once the field holds text.
                actionSubmit.isEnabled = false
                content.requestFocus()
                val imm = root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(content, InputMethodManager.SHOW_IMPLICIT)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            content.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // True when the replaced range ends at 500 and the replacement has the same
                    // length. For example, start 499, count 1, after 1 matches, and so does start
                    // 500, count 0, after 0.
                    if (count + start == maxLength && start + after == maxLength) {
                        showToast(getString(R.string.App_Report_Input_Limit))
                    }
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Whitespace-only text counts as non-empty, so it also enables submit.
                    actionSubmit.isEnabled = !TextUtils.isEmpty(content.text.toString())
                }
            })

            // After 100 ms the field is cleared on the main thread. Since this runs after the
            // watcher is attached, afterTextChanged fires and disables submit again.
            lifecycleScope.launch(Dispatchers.IO) {
                delay(100)
                withContext(Dispatchers.Main) {
                    content.setText("")
                }
            }
        }
    }

    override fun initListeners() {
        (binding as? CustomReportBinding)?.run {
            actionCancel.setDebouncedClickListener {
                if ("ai" == fromSource)
                    Analytics.logEvent("AI_Summary_Report_Custom_Cancel_Click")
                else
                    Analytics.logEvent("Sum_NoneInterested_OthersInputDialog_Cancel_Click",
                        "From", fromSource)

                // A failure to hide the keyboard is printed and ignored so dismiss still runs.
                runCatching {
                    hideKeyboard()
                }.onFailure {
                    it.printStackTrace()
                    it.message
                }
                dismiss()
            }
            actionSubmit.setDebouncedClickListener {
                if ("ai" == fromSource) {
                    Analytics.logEvent("AI_Summary_Report_Custom_Confirm_Click")
                    // Launched on NewsCoroutines.ioScope, not the fragment's lifecycleScope,
                    // before dismiss is called. It gets the fragment and the binding.
                    NewsCoroutines.ioScope.launch {
                        SubmitReportCoroutine(this@CustomReportDialogFragment, this@run).submit()
                    }
                    runCatching {
                        hideKeyboard()
                    }.onFailure {
                        it.printStackTrace()
                        it.message
                    }
                    dismiss()
                } else {
                    // The only difference from the "ai" branch is the event name and its "From"
                    // parameter.
                    Analytics.logEvent("Sum_NoneInterested_OthersInputDialog_Confirm_Click",
                        "From", fromSource)
                    NewsCoroutines.ioScope.launch {
                        SubmitReportCoroutine(this@CustomReportDialogFragment, this@run).submit()
                    }
                    runCatching {
                        hideKeyboard()
                    }.onFailure {
                        it.printStackTrace()
                        it.message
                    }
                    dismiss()
                }
            }
        }
    }

    /**
     * Calls showInternal first; the also block then logs the show event and sets fromSource and
     * showTime. Returns showInternal's result.
     */
    fun showReport(
        fragmentManager: FragmentManager,
        from: String,
        showDur: Long,
    ) = showInternal(fragmentManager).also {
        if ("ai" == from)
            Analytics.logEvent("AI_Summary_Report_Custom_Show")
        else
            Analytics.logEvent("Sum_NoneInterested_OthersInputDialog_Show", "From", from)
        fromSource = from
        showTime = showDur
    }

    /**
     * Only API 30+ installs the inset listener; older versions rely on the adjust-resize mode set
     * in onCreateDialog.
     */
    override fun setupWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            (binding as? CustomReportBinding)?.root?.setOnApplyWindowInsetsListener { v, insets ->
                applyImeInsetPadding(v, insets)
            }
        }
    }
}

@RequiresApi(Build.VERSION_CODES.R)
private fun applyImeInsetPadding(view: View, insets: WindowInsets) = insets.apply {
    getInsets(WindowInsets.Type.ime()).bottom.also {
        view.setPadding(0, 0, 0, it)
    }
}

private fun CustomReportDialogFragment.hideKeyboard() {
    // Does nothing when the dialog window has no focused view or the fragment has no context.
    // Otherwise the focused view's window token is used to hide the keyboard.
    dialog?.window?.currentFocus?.let {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(it.windowToken, 0)
    }
}
