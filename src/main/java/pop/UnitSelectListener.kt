package pop

import android.app.Activity
import com.telrenia.android.localnews.weather.data.WeatherConst
import location.LocationHelper

/**
 * A picked temperature unit (type 0 Fahrenheit, 1 Celsius) is applied and stored for the selected
 * country, then handed to onUnitChanged.
 */
class UnitSelectListener(private val activity: Activity, private val onUnitChanged: (Int) -> Unit) : (PopupMenuItem) -> Unit {
    override fun invoke(item: PopupMenuItem) {
        val unitType = if (item.type == PopupMenuType.MENU_F) 0 else 1
        WeatherConst.changeUnit(unitType)
        LocationHelper.saveWeatherUnitType(unitType)
        if (!activity.isFinishing) onUnitChanged(unitType)
    }
}
