/*
 * Reserves height pixels below every row except the last and paints that band in one colour.
 */
package decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A band of [height] px in [color] below every row of a list but the last. */
class SpaceItemDecoration(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val height: Int,
    color: Int,
) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With 5 items, positions 0 to 3 get the band and position 4 does not. Views leaving the
        // list (NO_POSITION) get none.
        if (position != RecyclerView.NO_POSITION && position < state.itemCount - 1) outRect.bottom = height
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Mirrors getItemOffsets, so a band is painted only where space was reserved.
            if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) continue
            val top = child.bottom.toFloat()
            // The band spans the list's width inside its left and right padding and starts at the
            // child's bottom edge.
            canvas.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + height, paint)
        }
    }
}
