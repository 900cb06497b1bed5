/*
 * Click listener that calls onCitySelected(false, null) on the host whenever isDebounced returns
 * false.
 */
package app.feed

import android.view.View
import app.news.util.isDebounced

class LoginPromptClickListener(private val host: CityAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!isDebounced()) {
            host.onSelectListener.onCitySelected(false, null)
        }
    }
}
