/*
 * Lets a single-argument callback serve as a LiveData Observer. The immutable kind fixes the route
 * for all emissions: TripleMediatorLiveData on 0, the callback otherwise.
 */
package com.telrenia.android.localnews.model.ext

import androidx.lifecycle.Observer

/** Observer whose kind 0 forwards to [TripleMediatorLiveData]; every other kind invokes [function] directly. */
class SwitchingSettingsObserver(
    val function: Function1<Any?, Unit>,
    val kind: Int,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // On kind 0 the callback is handed over with the value rather than called here.
                TripleMediatorLiveData.a(function, value)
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
