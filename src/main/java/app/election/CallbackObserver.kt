/*
 * Passes every value a LiveData emits straight to callback. The kind field only picks which branch
 * runs, and each branch calls callback with the value unchanged.
 */
package app.election

import androidx.lifecycle.Observer
import com.telrenia.android.localnews.ui.election.ElectionFragment
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity

class CallbackObserver(
    val callback: (Any?) -> Unit,
    val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val index = ElectionFragment.INDEX
                callback(value)
            }
            else -> {
                val companion = WeatherDetailActivity.Companion
                callback(value)
            }
        }
    }
}
