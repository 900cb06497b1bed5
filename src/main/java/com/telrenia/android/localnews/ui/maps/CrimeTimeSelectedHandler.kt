/*
 * Handles a report time-range choice. It maps the chosen label back to a day-option key, which
 * becomes the activity's report type. It then updates the label, logs the choice and reloads.
 */
package com.telrenia.android.localnews.ui.maps

import app.talmeren.popup.TalmeRenLookup
import app.news.util.Analytics
import com.telrenia.android.dailynews.databinding.SafetyReportBinding

class CrimeTimeSelectedHandler(
    private val activity: SafetyReportActivity,
    private val binding: SafetyReportBinding,
) : (Int, String) -> Unit {
    override fun invoke(which: Int, text: String) {
        // Options are matched by their localized display text, so the label must equal one
        // option's resolved string exactly.
        val selectedKeys =
            TalmeRenLookup.dayOptions.filterValues { activity.getString(it) == text }
        // Falls back to 1 when no option matches the selected text
        activity.reportType = selectedKeys.keys.firstOrNull() ?: 1
        binding.tvDay.text = text
        Analytics.tracker.logEvent(
            "TalmeRen_CrimeReport_Time_Click",
            "Time",
            when (activity.reportType) {
                // Any report type outside 1 to 3 is logged as Unknown.
                1 -> "Yesterday"
                2 -> "7days"
                3 -> "30days"
                else -> "Unknown"
            }
        )
        activity.loadData()
    }
}
