package com.telrenia.android.localnews

/** Flags of the running app that pages set for each other. */
object GlobalState {
    /** A news detail page was opened in this run. */
    var detailPageOpened = false

    /** The theme was applied to the open pages; cleared when the night mode changes. */
    var themeApplied = false

    /** The night mode was switched on a detail page, which then starts anew. */
    var themeChanged = false
}
