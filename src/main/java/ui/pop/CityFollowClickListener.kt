/*
 * Click handler for SafeMapSwitchCityTipPop that runs its close callback first and then dismisses
 * the popup.
 */
package ui.pop

import android.view.View

class CityFollowClickListener(
    private val popup: SafeMapSwitchCityTipPop
) : (View) -> Unit {
    override fun invoke(v: View) {
        popup.onCloseListener?.invoke()
        popup.dismiss()
    }
}
