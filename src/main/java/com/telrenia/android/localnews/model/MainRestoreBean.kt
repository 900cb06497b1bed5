package com.telrenia.android.localnews.model

/** The main screen's state kept across its re-creation: the tab shown and whether to report it. */
class MainRestoreBean(
    var currentTag: String = "",
    val isEventReport: Boolean = true,
    val isFromMain: Boolean = false,
)
