/*
 * Submits the given cities to the fragment's paging adapter as one static PagingData.
 */
package app.home

import androidx.paging.PagingData
import com.telrenia.android.localnews.model.City

private suspend fun CitySearchFragment.citySearch(cities: ArrayList<City>) {
    adapter.submitData(
        PagingData.from(cities)
    )
}
