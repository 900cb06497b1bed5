package com.telrenia.android.localnews.model.ext

import androidx.lifecycle.Observer

/** Observer whose kind 0 forwards to [LocalLiveData]; every other kind invokes [function] directly. */
class SwitchingSearchObserver(
    val function: Function1<Any?, Unit>,
    val kind: Int,
) : Observer<Any?> {
    /**
     * Kinds 1 to 4 and any other value are handled identically; a null o reaches function
     * unchanged.
     */
    override fun onChanged(o: Any?) {
        when (kind) {
            0 -> {
                // Uses the LocalLiveData.a route, unlike the b and c routes taken by the post and
                // replies observers.
                LocalLiveData.a(function, o)
            }
            1 -> {
                function.invoke(o)
            }
            2 -> {
                function.invoke(o)
            }
            3 -> {
                function.invoke(o)
            }
            4 -> {
                function.invoke(o)
            }
            else -> {
                function.invoke(o)
            }
        }
    }
}
