/*
 * On a non-null city, updates CityLocator's city and dismisses the fragment; a null city leaves
 * both untouched.
 */
package app.home

import com.telrenia.android.localnews.model.City
import location.CityLocator

class CitySelectedHandler(val owner: CitySearchFragment): (City?) -> Unit {
    override fun invoke(city: City?) {
        if (city != null) {
            CityLocator.updateCity(city, true, false)

            owner.dismiss()
        }
    }
}
