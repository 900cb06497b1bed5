/*
 * Adapts a callback to a LiveData Observer. Kind 1 sends each value through
 * PairMediatorLiveData.onSourceChanged; every other kind, including unknown ones, calls the
 * callback directly.
 */
package app.newsdetail

import androidx.lifecycle.Observer
import com.telrenia.android.localnews.model.ext.PairMediatorLiveData

class CallbackObserver(val callback: (it: Any?) -> Unit, val kind: Int) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> callback.invoke(t)
            1 -> PairMediatorLiveData.onSourceChanged(callback, t)
            2 -> callback.invoke(t)
            3 -> callback.invoke(t)
            else -> callback.invoke(t)
        }
    }
}
