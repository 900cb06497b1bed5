/*
 * Adapts a callback taking one nullable value into a LiveData Observer. Its constant kind chooses,
 * identically for each emission, between routing through FourMediatorLiveData and calling the
 * callback at once.
 */
package com.telrenia.android.localnews.model.ext

import androidx.lifecycle.Observer

/** Observer whose kind 0 forwards to [FourMediatorLiveData]; every other kind invokes [function] directly. */
class SwitchingNewsObserver(
    val function: Function1<Any?, Unit>,
    val kind: Int,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // The callback itself is passed along with the value, leaving its invocation on
                // kind 0 to that call.
                FourMediatorLiveData.c(function, value)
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
                // Kinds 1 through 6 behave exactly like this branch, so kind 7 or -1 also delivers
                // the value, null included, directly to the callback.
                function.invoke(value)
            }
        }
    }
}
