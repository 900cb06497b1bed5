/*
 * When the search field gains focus, this shows the history panel, hides top news and drops
 * pending top news messages from the handler; losing focus changes nothing.
 */
package app.newssearch

import android.view.View
import com.telrenia.android.localnews.ui.news.search.SearchActivity

class SearchFocusListener(private val activity: SearchActivity) :
    View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            with(activity) {
                binding.clyHistory.visibility = View.VISIBLE
                binding.topNewsLl.visibility = View.GONE
                topNewsHandler.removeMessages(topNewsMessage)
            }
        }
    }
}
