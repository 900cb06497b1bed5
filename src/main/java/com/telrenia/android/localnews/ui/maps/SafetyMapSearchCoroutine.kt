/*
 * Shows a page of city search results.
 */
package com.telrenia.android.localnews.ui.maps

import android.view.View
import androidx.paging.PagingData
import com.telrenia.android.localnews.model.City

internal suspend fun SafetyMapActivity.runSearchCity(value: PagingData<City>) {
    val keyword = binding.inputCityKey.text.toString().trim()
    // Results are dropped when the trimmed input is empty or no longer equals the adapter's
    // searchKeyword.
    if (keyword.isNotEmpty() && keyword == searchAdapter.searchKeyword) {
        binding.rvCityList.visibility = View.VISIBLE
        searchAdapter.submitData(value)
    }
}
