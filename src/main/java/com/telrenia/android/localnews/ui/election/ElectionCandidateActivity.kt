package com.telrenia.android.localnews.ui.election

import androidx.appcompat.app.AppCompatActivity

/** The page of one election candidate; the detail's candidate news are requested for [peopleId]. */
class ElectionCandidateActivity : AppCompatActivity() {
    companion object {
        /** The candidate shown last, or null when none was opened: then the news of all are asked for. */
        var peopleId: String? = null
    }
}
