/*
 * Each run builds a new AddMelteVanTipPop and shows it against the anchor.
 */
package ui.pop

import android.view.View
import androidx.fragment.app.FragmentActivity

class ShowPopRunnable(
    private val view: View,
    private val activity: FragmentActivity,
    private val anchor: View
) : Runnable {
    override fun run() {
        AddMelteVanTipPop(activity).apply {
            showAsDropDown(anchor)
        }
    }
}
