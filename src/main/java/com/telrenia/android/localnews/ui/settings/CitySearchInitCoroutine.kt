package com.telrenia.android.localnews.ui.settings

import com.telrenia.android.localnews.model.City
import androidx.paging.PagingData

/**
 * Hands the given cities, via PagingData.from, to the activity's city adapter.
 */
suspend fun citySearchInitCoroutine(activity: CitySearchActivity, cities: ArrayList<City>) {
    activity.adapter.submitData(PagingData.from(cities))
}
