/*
 * Offers two report choices as buttons built in code; the companion sets both callbacks on a fresh
 * instance and shows it.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.telrenia.android.dailynews.R

/** What of a user is reported: the profile photo or the name. A choice closes the dialog first. */
class ReportDialogFragment : DialogFragment() {
    /**
     * Both are set only through show(), so an instance created any other way has none.
     */
    private var onReportAvatar: (() -> Unit)? = null
    private var onReportName: (() -> Unit)? = null

    companion object {
        fun show(manager: FragmentManager, onReportAvatar: () -> Unit, onReportName: () -> Unit) {
            // Once state is saved, nothing is shown and neither callback ever runs.
            if (manager.isStateSaved) return
            ReportDialogFragment().also {
                it.onReportAvatar = onReportAvatar
                it.onReportName = onReportName
            }.show(manager, "ReportDialogFragment")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // Converts 16 dp to pixels, e.g. 32 at density 2.
        val padding = (16 * resources.displayMetrics.density).toInt()
        // The action lambda reads the callback field at click time instead of capturing it when
        // the button is built, so a null field simply does nothing.
        fun choice(text: Int, action: () -> (() -> Unit)?) = Button(context).apply {
            setText(text)
            setOnClickListener {
                dismissAllowingStateLoss()
                action()?.invoke()
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(choice(R.string.App_Report_Avatar) { onReportAvatar })
            addView(choice(R.string.App_Report_Name) { onReportName })
        }
    }
}
