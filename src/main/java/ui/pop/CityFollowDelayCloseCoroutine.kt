/*
 * After 5000 ms, reports a false follow result to a CityFollowTipPop and dismisses it on Main,
 * skipping both if its activity is finishing or destroyed by then.
 */
package ui.pop

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private suspend fun delayClose(popup: CityFollowTipPop) {

    delay(5 * 1000)

    if (popup.hostActivity.isFinishing || popup.hostActivity.isDestroyed) {
        return
    }

    withContext(Dispatchers.Main) {
        popup.onFollowResult?.invoke(false)
        popup.dismiss()
    }

}
