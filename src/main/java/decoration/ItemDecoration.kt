/*
 * Puts a coloured gap of space pixels before every item except the first, both by reserving the
 * room and by painting it.
 */
package decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A gap of space pixels between the items of a horizontal list, filled with color. */
class ItemDecoration(context: Context, private val space: Int, color: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 and views with no adapter position (-1) get no left offset.
        if (parent.getChildAdapterPosition(view) > 0) outRect.left = space
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Uses the same test as getItemOffsets, so colour is painted only where a gap was
            // reserved, to the left of the child.
            if (parent.getChildAdapterPosition(child) <= 0) continue
            c.drawRect((child.left - space).toFloat(), child.top.toFloat(), child.left.toFloat(), child.bottom.toFloat(), paint)
        }
    }
}
