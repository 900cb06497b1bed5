package com.telrenia.android.localnews.ui.settings

import com.telrenia.android.localnews.model.City
import androidx.paging.PagingData

suspend fun locationLoadCitiesCoroutine(activity: LocationActivity, cities: ArrayList<City>) {
    // Hands the given cities, via PagingData.from, to the activity's city adapter.
    activity.cityAdapter.submitData(PagingData.from(cities))
}
