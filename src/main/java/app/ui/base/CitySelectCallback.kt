package app.ui.base

import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.ui.MainActivity
import location.CityLocator

class CitySelectCallback(private val activity: MainActivity) : (City?) -> Unit
{
    override fun invoke(p1: City?) {
        // A null city selects nothing, but the guide dialog's dismiss() call still runs.
        p1?.let { city ->
            CityLocator.updateCity(city, true, false)
        }

        activity.locationGuideDialog?.dismiss()
    }
}
