/*
 * Observer that forwards each emitted switch value to the callback.
 */
package app.weather

import androidx.lifecycle.Observer

internal class SwitchCallbackObserver(private val callback: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(switch: Any?) {
        callback(switch)
    }
}
