/*
 * Holds one process-wide, mutable Animation reference that stays null until something assigns it.
 */
package app.ui.common

import android.view.animation.Animation

object AnimationHolder {

    @JvmField
    var animation: Animation? = null
}
