/*
 * Gives grid cells spacing by splitting each gap between neighbours by column index, so columns in
 * a spanCount-wide grid keep equal width.
 */
package app.ui.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(private val spanCount: Int, private val spacing: Int, private val reversed: Boolean = false) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        if (reversed) {
            // Reversed gives the outer edges full spacing too: with spanCount 3 and spacing 30,
            // columns get left/right 30/10, 20/20, 10/30, a top gap on the first row and a bottom
            // gap on every row.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount) outRect.top = spacing
            outRect.bottom = spacing
        } else {
            // With spanCount 3 and spacing 30, columns get left/right 0/20, 10/10, 20/0, so each
            // inner gap totals 30, outer edges get none, and only rows after the first get a top
            // gap.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) outRect.top = spacing
        }
    }
}
