package app.home

import android.view.View
import location.CityLocator

class ClearCitySelection {
    companion object {
        /**
         * Resets the selection with -1 and an empty string (the location event of no city); the
         * view argument is ignored.
         */
        val instance: (View) -> Unit = {
            CityLocator.sendLocationEvent(-1, "")
        }
    }
}
