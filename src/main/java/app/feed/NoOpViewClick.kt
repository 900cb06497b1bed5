/*
 * Shared click callback that ignores the view it is given.
 */
package app.feed

import android.view.View

object NoOpViewClick : Function1<View, Unit> {
    override fun invoke(it: View) {}
}
