package com.telrenia.android.localnews.ui.settings

import com.telrenia.android.localnews.model.City
import h4.n1_2

suspend fun locationLoadCitiesCoroutine(activity: LocationActivity, cities: ArrayList<City>) {
    // Hands the given cities, via n1_2.c.a, to the activity's city adapter.
    activity.cityAdapter.e(n1_2.c.a(cities))
}
