/*
 * Click handler whose action depends on kind. 0 writes one fixed longitude and latitude pair into
 * the mock-location dialog's two fields. Any other value hides the fragment's no-network view and
 * calls scheduleLoad(). target is cast by kind, so a mismatched pair throws on click.
 */
package app.ui.location

import android.view.View
import androidx.core.view.isGone
import com.telrenia.android.dailynews.databinding.DialogLocationMockBinding
import ui.home.news.NorDailyFragment

class LocationPresetClickListener internal constructor(
    private val target: Any,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val dialogBinding = target as DialogLocationMockBinding
                dialogBinding.etLon.setText("-76.2486")
                dialogBinding.etLat.setText("43.08508")
            }

            else -> {
                val norDailyFragment = target as NorDailyFragment
                norDailyFragment.noNetworkView?.isGone = true
                norDailyFragment.scheduleLoad()
            }
        }
    }
}
