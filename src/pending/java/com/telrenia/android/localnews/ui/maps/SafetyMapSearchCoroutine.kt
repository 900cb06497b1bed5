package com.telrenia.android.localnews.ui.maps

import android.view.View
import h4.NewsDetailViewModel

internal suspend fun SafetyMapActivity.runSearchCity(value: NewsDetailViewModel) {
    val str = binding.etSearch.text.toString().trim()
    // Drops stale results: they are shown only if the box text still equals the searched keyword.
    if (str.isNotEmpty() && str == searchAdapter.searchKeyword) {
        binding.rvCityList.visibility = View.VISIBLE
        searchAdapter.submitData(value)
    }
}
