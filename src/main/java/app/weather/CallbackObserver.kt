/*
 * Observer that passes each changed value unchanged to the callback.
 */
package app.weather

import androidx.lifecycle.Observer

internal class CallbackObserver(private val callback: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        callback(t)
    }
}
