package com.telrenia.android.localnews.model.ext

import androidx.lifecycle.Observer

/** Observer whose kind 0 forwards to [LocalLiveData]; every other kind invokes [function] directly. */
class SwitchingPostObserver(
    val function: Function1<Any?, Unit>,
    val kind: Int,
) : Observer<Any?> {
    /**
     * Every kind other than 0 invokes function directly, passing a null value through unchanged.
     */
    override fun onChanged(o: Any?) {
        when (kind) {
            0 -> {
                // Here function is reached only through LocalLiveData.b.
                LocalLiveData.b(function, o)
            }
            1 -> {
                function.invoke(o)
            }
            2 -> {
                function.invoke(o)
            }
            else -> {
                function.invoke(o)
            }
        }
    }
}
