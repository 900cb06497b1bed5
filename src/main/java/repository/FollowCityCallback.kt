package repository

import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.localnews.core.eventbus.ManageCityTabSwitchEvent
import com.telrenia.android.localnews.model.City

/** After following [city] from the city search, switches the local tab to it. */
class FollowCityCallback(private val city: City) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!success) return
        (ViewModelHolder.getViewModel() as? EventBusViewModel)?.postEvent(
            false, ManageCityTabSwitchEvent::class.java.name, ManageCityTabSwitchEvent(city.serviceCityId)
        )
    }
}
