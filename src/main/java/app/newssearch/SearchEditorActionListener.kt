/*
 * Starts a search when the keyboard's search action fires: a non-empty query shows the result
 * panel, hides the top news and hot key areas, and asks the view model to search.
 */
package app.newssearch

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.telrenia.android.localnews.ui.news.search.SearchActivity

class SearchEditorActionListener(private val activity: SearchActivity) :
    TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
                with(activity) {
                    val query = binding.etKey.text.toString()
                    // An empty query leaves the layout unchanged and starts no search.
                    if (query.isNotEmpty()) {
                        binding.llyResult.visibility = View.VISIBLE
                        binding.topNewsLl.visibility = View.GONE
                        binding.flyHotKey.visibility = View.GONE
                        viewModel.search(query, false)
                    }
                }
            }
        }
        // Returning false leaves the action unconsumed for every action id.
        return false
    }
}
