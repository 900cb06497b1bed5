/*
 * Hides the soft keyboard when Enter reaches the search field and consumes that key; all other
 * keys pass through unconsumed.
 */
package app.newssearch

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.telrenia.android.localnews.ui.news.search.SearchActivity

class SearchKeyListener(private val activity: SearchActivity) :
    View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_ENTER -> {
                with(activity) {
                    binding.etKey.apply {
                        // getSystemService resolves on the activity, while windowToken below comes
                        // from etKey through apply.
                        val mImm =
                            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        if (mImm.isActive) {
                            mImm.hideSoftInputFromWindow(windowToken, 0)
                        }
                    }
                }
                // No key action is checked, so this runs and returns true for both the press and
                // the release of Enter.
                return true
            }
        }
        return false
    }
}
