/*
 * Presents a one-argument callback as a LiveData Observer. A kind set once at construction sends
 * each changed value either through LocalLiveData or straight into the callback.
 */
package com.telrenia.android.localnews.model.ext

import androidx.lifecycle.Observer

/** Observer whose kind 0 forwards to [LocalLiveData]; every other kind invokes [function] directly. */
class SwitchingRepliesObserver(
    val function: Function1<Any?, Unit>,
    val kind: Int,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // Hands over the callback together with the value, so on kind 0 this call alone
                // decides the callback's use.
                LocalLiveData.c(function, value)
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
            else -> {
                function.invoke(value)
            }
        }
    }
}
