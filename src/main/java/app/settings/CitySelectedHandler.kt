/*
 * Callback that ignores a null city and otherwise passes it to CityLocator.updateCity with the
 * flags true and false.
 */
package app.settings

import com.telrenia.android.localnews.model.City
import kotlin.jvm.internal.Lambda
import location.CityLocator

object CitySelectedHandler : Lambda<Unit>(1), (City?) -> Unit {
    override fun invoke(city: City?) {
        city?.let {
            CityLocator.updateCity(it, true, false)
        }
    }
}
