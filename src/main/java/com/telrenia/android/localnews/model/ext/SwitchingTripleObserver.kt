package com.telrenia.android.localnews.model.ext

import androidx.lifecycle.Observer

/** Observer whose kind 0 forwards to [TripleMediatorLiveData]; every other kind invokes [function] directly. */
class SwitchingTripleObserver(
    val function: Function1<Any?, Unit>,
    val kind: Int,
) : Observer<Any?> {
    /**
     * Only kind 0 routes elsewhere; every other kind passes value, null included, straight to
     * function.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // The callback and value go to TripleMediatorLiveData.b.
                TripleMediatorLiveData.b(function, value)
            }
            1 -> {
                function.invoke(value)
            }
            2 -> {
                function.invoke(value)
            }
            else -> {
                function.invoke(value)
            }
        }
    }
}
