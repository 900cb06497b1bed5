/*
 * Exposes a callback as a LiveData Observer. Because kind cannot change after construction, each
 * emission follows one route: into FourMediatorLiveData or directly into the callback.
 */
package com.telrenia.android.localnews.model.ext

import androidx.lifecycle.Observer

/** Observer whose kind 0 forwards to [FourMediatorLiveData]; every other kind invokes [function] directly. */
class SwitchingSafetyObserver(
    val function: Function1<Any?, Unit>,
    val kind: Int,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // The callback travels with the value into this call, so on kind 0 it runs only as
                // that call decides.
                FourMediatorLiveData.a(function, value)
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
            else -> {
                function.invoke(value)
            }
        }
    }
}
