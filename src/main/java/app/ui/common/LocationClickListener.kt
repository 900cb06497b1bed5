package app.ui.common

import android.view.View

/**
 * Wraps a no-argument callback as a click handler, ignoring the view.
 */
class LocationClickListener(private val callback: () -> (Unit)) : (View) -> Unit {
    override fun invoke(v: View) {
        callback()
    }
}
