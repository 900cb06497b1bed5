/*
 * A Runnable that, on each run, builds a new AddWeatherMelteVanTipPop from its stored city and
 * callback arguments. It then shows the pop against anchorView, and a pop already showing is not
 * reused.
 */
package ui.pop

import android.view.View
import androidx.fragment.app.FragmentActivity

class ShowPopRunnable2(
    private val rootView: View,
    private val activity: FragmentActivity,
    private val cityId: String,
    private val cityName: String?,
    private val latitude: Double?,
    private val longitude: Double?,
    private val onDismiss: () -> Unit,
    private val anchorView: View
): Runnable {
    override fun run() {
        val popWin = AddWeatherMelteVanTipPop(
            activity,
            cityId,
            cityName,
            latitude,
            longitude,
            onDismiss
        )
        popWin.showAsDropDown(anchorView)
    }
}
