/*
 * Clears the city search by blanking the keyword and submitting an empty page.
 */
package com.telrenia.android.localnews.ui.maps

import androidx.paging.PagingData

internal suspend fun SafetyMapActivity.runListenerCoroutine() {
    searchAdapter.apply {
        searchKeyword = ""
        submitData(PagingData.empty())
    }
}
