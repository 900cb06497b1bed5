/*
 * Turns a callback into a LiveData Observer whose constructor-fixed kind decides, for every
 * emission, whether LocalLiveData or the callback receives the value.
 */
package com.telrenia.android.localnews.model.ext

import androidx.lifecycle.Observer

/** Observer whose kind 0 forwards to [LocalLiveData]; every other kind invokes [function] directly. */
class SwitchingPostObserver(
    val function: Function1<Any?, Unit>,
    val kind: Int,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // On kind 0 both callback and value go to this call, which decides whether the
                // callback runs.
                LocalLiveData.b(function, value)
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
