package animation

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * The item animator of an expandable list: the rows of a section that opens or closes come and go
 * with DefaultItemAnimator's add and remove animations, speed times faster; rows that change are
 * cross-faded only when animateChanges is set.
 */
class ExpandItemAnimator(recyclerView: RecyclerView, animateChanges: Boolean, speed: Int) : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = animateChanges
        addDuration /= speed
        removeDuration /= speed
        moveDuration /= speed
        recyclerView.itemAnimator = this
    }
}
