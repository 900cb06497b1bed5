/*
 * Passes each LiveData value to the stored callback. All kind branches make the same call, so kind
 * never changes what happens.
 */
package newsdetail

import androidx.lifecycle.Observer

/**
 * LiveData 观察者，把收到的值转交给回调；kind 只区分来源
 */
internal class LambdaObserver(private val callback: (Any?) -> Unit, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) = when (kind) {
        0 -> { val b = callback; b(value) }
        1 -> { val b = callback; b(value) }
        else -> { val b = callback; b(value) }
    }
}
