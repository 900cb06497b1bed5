/*
 * Shows a bottom sheet of ways to report a news item's AI summary. The two fixed choices log their
 * own event and pass type 1 or 2 to reportAndDismiss, which starts the report in the background
 * and closes the sheet without waiting. The custom choice opens a CustomReportDialogFragment with
 * the tag "ai" and newsId, then closes the sheet. Callers set newsId and topMarginPx before
 * showing it.
 */
package app.dialog

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.news.util.Analytics
import app.news.util.NewsCoroutines
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.databinding.AiSummaryReportBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AiSummaryReportDialog : BaseBottomDialogFragment<AiSummaryReportBinding>() {
    /**
     * Built lazily, so it exists only once the custom choice is tapped.
     */
    val viewModel by lazy { CustomReportDialogFragment() }
    var topMarginPx = 0
    /** The news whose AI summary is reported. */
    var newsId = 0L
    var showTime = 0L

    /**
     * The margin is set here rather than in the layout because it comes from the caller; onStart
     * runs each time the sheet becomes visible, and the default 0 leaves no offset.
     */
    override fun onStart() {
        super.onStart()
        binding?.apply {
            val llp = content.layoutParams as ViewGroup.MarginLayoutParams
            llp.topMargin = topMarginPx
            content.layoutParams = llp
        }
    }

    override fun createBinding(): AiSummaryReportBinding {
        return AiSummaryReportBinding.inflate(layoutInflater)
    }

    override fun initListeners() {
        binding?.apply {
            actionNotBad.setDebouncedClickListener {
                Analytics.logEvent("AI_Summary_Report_NoBad")
                reportAndDismiss(this@AiSummaryReportDialog, 1)
            }
            actionNotMatch.setDebouncedClickListener {
                Analytics.logEvent("AI_Summary_Report_NoMatch")
                reportAndDismiss(this@AiSummaryReportDialog, 2)
            }
            actionNotCustom.setDebouncedClickListener {
                // Uses the activity's fragment manager, so the report screen does not belong to
                // this sheet, which is dismissed on the next line.
                viewModel.showReport(
                    requireActivity().supportFragmentManager,
                    "ai",
                    newsId
                )
                dismissAllowingStateLoss()
            }
            root.setDebouncedClickListener { dismissAllowingStateLoss() }
        }
    }

    override fun showInternal(fragmentManager: FragmentManager) {
        Analytics.logEvent("AI_Summary_Report_Show")
        super.showInternal(fragmentManager)
    }

    override fun initViews() {

    }

    companion object {
        /**
         * The report runs in a new scope on Dispatchers.IO with NewsCoroutines.exceptionHandler,
         * so dismissing the dialog does not cancel it and a failure goes to that handler. Both
         * fixed choices log the same event here as well as their own.
         */
        fun reportAndDismiss(dialog: AiSummaryReportDialog, type: Int) {
            Analytics.logEvent("AI_Summary_Report_Custom_Confirm_Click")
            CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
                dialog.aiReport(type)
            }
            dialog.dismissAllowingStateLoss()
        }
    }
}
