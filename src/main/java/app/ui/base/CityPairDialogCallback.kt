/*
 * Given two cities, opens a LocationChooseDialog set up with both.
 */
package app.ui.base

import app.dialog.LocationChooseDialog
import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.ui.MainActivity

class CityPairDialogCallback(private val activity: MainActivity) :
    kotlin.jvm.functions.Function2<City, City, kotlin.Unit>
{
    override fun invoke(city1: City, city2: City) {
        val dialog = LocationChooseDialog()
        dialog.setCities(city1, city2)
        // The choice goes to CitySelectCallback, which updates CityLocator and dismisses the
        // activity's location guide dialog.
        dialog.onChooseListener = CitySelectCallback(activity)
        dialog.showInternal(activity.supportFragmentManager)
    }
}
