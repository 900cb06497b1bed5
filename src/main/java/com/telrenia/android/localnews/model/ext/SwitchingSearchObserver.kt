package com.telrenia.android.localnews.model.ext

import androidx.lifecycle.Observer

/** Observer whose kind 0 forwards to [LocalLiveData]; every other kind invokes [function] directly. */
class SwitchingSearchObserver(
    val function: Function1<Any?, Unit>,
    val kind: Int,
) : Observer<Any?> {
    /**
     * Kinds 1 to 4 and any other value are handled identically; a null value reaches function
     * unchanged.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // Uses the LocalLiveData.a route, unlike the b and c routes taken by the post and
                // replies observers.
                LocalLiveData.a(function, value)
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
            else -> {
                function.invoke(value)
            }
        }
    }
}
