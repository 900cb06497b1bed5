package ui.home.news

import androidx.lifecycle.Observer

// Hands every observed value to the callback, whatever the kind.
class ObserverCallback<T>(val callback: Function1<T, Unit>, val kind: Int) : Observer<T> {
    /**
     * The value is passed through unchanged, so a null T reaches the callback as is.
     */
    override fun onChanged(value: T) {
        when (kind) {
            0 -> {
                callback.invoke(value)
            }

            1 -> {
                callback.invoke(value)
            }

            2 -> {
                callback.invoke(value)
            }

            3 -> {
                callback.invoke(value)
            }

            4 -> {
                callback.invoke(value)
            }

            else -> {
                callback.invoke(value)
            }
        }
    }
}
