/*
 * Starts a city search when Enter is pressed with non-blank text and no debounce active. It always
 * returns false, leaving the key event unconsumed.
 */
package app.home

import android.view.KeyEvent
import android.view.View
import app.news.util.isDebounced

class SearchKeyListener(private val host: CitySearchFragment) :
    View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        val query = host.binding?.searchEdit?.text.toString().trim()
        if (keyCode == KeyEvent.KEYCODE_ENTER && query.isNotEmpty() && !isDebounced()) {
            host.startSearchCity(query)
            return false
        }
        return false
    }
}
