/*
 * Saves a tapped city as the current city through CityLocator; a null city is ignored.
 */
package com.telrenia.android.localnews.ui.settings

import com.telrenia.android.localnews.model.City
import location.CityLocator

object CityClickLambda : (City?) -> Unit {
    override fun invoke(it: City?) {
        it?.run {
            CityLocator.saveCurrentCity(true, this, false)
        }
    }
}
