/*
 * Adapts a plain function to the androidx Observer interface so it can be registered on LiveData;
 * kind only chooses a branch inside onChanged.
 */
package app.home.notice

import androidx.lifecycle.Observer

// Every kind forwards the changed value unchanged to the callback.
class ObserverAdapter(private val callback: (Any?) -> Unit, private val kind: Int) : Observer<Any?> {
    /**
     * Receives each emitted value, null included, and hands it to callback before returning.
     */
    override fun onChanged(argument: Any?) {
        when (kind) {
            0 -> {
                callback(argument)
            }
            1 -> {
                callback(argument)
            }
            2 -> {
                callback(argument)
            }
            3 -> {
                callback(argument)
            }
            4 -> {
                callback(argument)
            }
            else -> {
                callback(argument)
            }
        }
    }
}
