/*
 * Supplies a new AI summary report dialog instance on every call.
 */
package app.newsdetail2

import app.dialog.AiSummaryReportDialog

object ReadSourceEventProvider : () -> AiSummaryReportDialog {
        override fun invoke(): AiSummaryReportDialog {
            return AiSummaryReportDialog()
        }
    }
