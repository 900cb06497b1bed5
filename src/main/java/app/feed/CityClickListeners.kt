package app.feed

import android.view.View
import app.news.util.isDebounced
import com.telrenia.android.localnews.model.City

/** The location row of the city list: no city is picked, so the country choice opens. */
class LocationClickListener(private val adapter: CityAdapter) : View.OnClickListener {
    override fun onClick(v: View) {
        if (isDebounced()) return
        adapter.onSelectListener.onCitySelected(true, null)
    }
}

/** The last chosen city under the location row; a tap picks it again. */
class HistoryCityClickListener(private val adapter: CityAdapter, private val city: City, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (isDebounced()) return
        adapter.onSelectListener.onCitySelected(kind != 0, city)
    }
}
