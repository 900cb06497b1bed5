package app.election

import androidx.lifecycle.Observer

// Shared by several screens; kind tells which screen created it.
class ElectionLiveDataObserver<T>(
    private val function: Function1<T, Unit>,
    private val kind: Int,
) : Observer<T> {

    /**
     * Every kind, including unknown ones, forwards the value to function unchanged.
     */
    override fun onChanged(value: T) {
        when (kind) {
            0 -> function(value)
            1 -> function(value)
            else -> function(value)
        }
    }
}
