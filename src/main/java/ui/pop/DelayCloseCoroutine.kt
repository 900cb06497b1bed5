/*
 * After 5000 ms, dismisses a SafeMapSwitchCityTipPop on Main unless its activity is finishing or
 * destroyed; unlike the CityFollowTipPop version it calls no listener.
 */
package ui.pop

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private suspend fun delayClose(popup: SafeMapSwitchCityTipPop) {

    delay(5 * 1000)

    if (popup.hostActivity.isFinishing || popup.hostActivity.isDestroyed) {
        return
    }

    withContext(Dispatchers.Main) {
        popup.dismiss()
    }

}
