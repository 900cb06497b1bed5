/*
 * Acts only when forCity is 1. It sets forCity to 2, so cardCity is set to GONE, then calls
 * loadData on the report screen.
 */
package app.talmeren.popup

import android.view.View
import com.telrenia.android.localnews.ui.maps.SafetyReportActivity

class ShowCityCardAction(private val activity: SafetyReportActivity) : () -> Unit {
  override operator fun invoke() {
        val host = this.activity
        if (host.forCity == 1) {
            host.forCity = 2
           host.binding.cardCity.visibility = if (host.forCity == 1) {
             View.VISIBLE
           } else {
              View.GONE
           }
           host.loadData()
        }
        
    }
}
