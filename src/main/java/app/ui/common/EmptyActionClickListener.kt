/*
 * Adapts a no-argument callback into a View click function that ignores the clicked view.
 */
package app.ui.common

import android.view.View

class EmptyActionClickListener(val callback: () -> (Unit)) : (View) -> Unit {
    override fun invoke(v: View) {
        callback()
    }
}
