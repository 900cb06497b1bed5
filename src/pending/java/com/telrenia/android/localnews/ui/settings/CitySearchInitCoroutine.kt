package com.telrenia.android.localnews.ui.settings

import com.telrenia.android.localnews.model.City
import h4.n1_2

/**
 * Hands the given cities, via n1_2.c.a, to the activity's city adapter.
 */
suspend fun citySearchInitCoroutine(activity: CitySearchActivity, cities: ArrayList<City>) {
    activity.getCityAdapter().e(n1_2.c.a(cities))
}
