/*
 * Adapts a one-argument function to a LiveData Observer. Kind 1 sends each value through
 * PairMediatorLiveData.forwardValue; every other kind, including unlisted ones, calls the function
 * directly with the value.
 */
package app.newsdetail

import androidx.lifecycle.Observer
import kotlin.jvm.functions.Function1
import com.telrenia.android.localnews.model.ext.PairMediatorLiveData

class CallbackObserver2(private val function: Function1<Any?, Unit>, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> function.invoke(value)
            1 -> PairMediatorLiveData.forwardValue(function, value)
            2 -> function.invoke(value)
            3 -> function.invoke(value)
            4 -> function.invoke(value)
            5 -> function.invoke(value)
            else -> function.invoke(value)
        }
    }
}
