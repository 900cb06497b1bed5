package animation

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * The animator of a list whose groups fold and unfold: changes animate only when changeAnimations is
 * set, and every animation runs speedUp times faster than the default.
 */
class ExpandItemAnimator(recyclerView: RecyclerView, changeAnimations: Boolean, speedUp: Int) : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = changeAnimations
        val factor = speedUp.coerceAtLeast(1)
        addDuration /= factor
        removeDuration /= factor
        moveDuration /= factor
        changeDuration /= factor
        recyclerView.itemAnimator = this
    }
}
