/*
 * Wraps a one-argument callback as a LiveData Observer of any value type. The kind passed to the
 * constructor is fixed, so every emission this observer receives takes the same branch: through
 * TripleMediatorLiveData or straight to the callback.
 */
package com.telrenia.android.localnews.model.ext

import androidx.lifecycle.Observer

/** Observer whose kind 0 forwards to [TripleMediatorLiveData]; every other kind invokes [function] directly. */
class SwitchingMediaObserver(
    val function: Function1<Any?, Unit>,
    val kind: Int,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // Both the callback and the value are handed over here, so whether and when the
                // callback runs on kind 0 depends on that call.
                TripleMediatorLiveData.c(function, value)
            }
            1 -> {
                function.invoke(value)
            }
            2 -> {
                function.invoke(value)
            }
            3 -> {
                function.invoke(value)
            }
            4 -> {
                function.invoke(value)
            }
            5 -> {
                function.invoke(value)
            }
            6 -> {
                function.invoke(value)
            }
            else -> {
                function.invoke(value)
            }
        }
    }
}
