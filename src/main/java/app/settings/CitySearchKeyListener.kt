/*
 * Starts a city search from the search input when Enter is pressed, reading the field's text
 * trimmed of surrounding whitespace at each key event.
 */
package app.settings

import android.view.KeyEvent
import android.view.View
import app.news.util.isDebounced
import com.telrenia.android.localnews.ui.settings.CitySearchActivity
import com.telrenia.android.dailynews.databinding.ActivitySearchCityBinding

class CitySearchKeyListener(val activity: CitySearchActivity) : View.OnKeyListener {

    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
        val keyword: String = activity.binding.inputCityKey.text.toString().trim()
        // A search runs only for a non-blank trimmed keyword when not debounced.
        if (keyCode == KeyEvent.KEYCODE_ENTER && keyword.length > 0 && !isDebounced()) {
            activity.startSearchCity(keyword)
        }
        // Returning false leaves every key event unconsumed, so the input's normal key handling
        // still runs after a search starts.
        return false
    }
}
