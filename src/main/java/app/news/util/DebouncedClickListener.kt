/*
 * A click listener that runs action only when enough time has passed since the last accepted
 * click, whose time is kept in a shared LongRef.
 */
package app.news.util

import android.view.View

class DebouncedClickListener(
    @JvmField val lastClickTime: kotlin.jvm.internal.Ref.LongRef,
    @JvmField val intervalMillis: Long,
    @JvmField val action: (View) -> Unit,
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        val elapsedTime = currentClickTime - lastClickTime.element
        // Example with interval 500 and last click at 1000: a click at 1300 (elapsed 300) is
        // dropped, and one at 1500 runs and stores 1500. Dropped clicks do not move the window.
        if (lastClickTime.element == 0L || elapsedTime <= 0 || elapsedTime >= intervalMillis) {
            lastClickTime.element = currentClickTime
            action(v)
        }
    }
}
