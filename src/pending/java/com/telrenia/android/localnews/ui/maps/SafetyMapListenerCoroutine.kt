package com.telrenia.android.localnews.ui.maps

import h4.NewsDetailViewModel

internal suspend fun SafetyMapActivity.runListenerCoroutine() {
    searchAdapter.apply {
        // With an empty keyword, runSearchCity never submits results, since it needs non-empty
        // text.
        searchKeyword = ""
        submitData(NewsDetailViewModel.EMPTY)
    }
}
