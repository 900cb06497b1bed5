/*
 * Draws horizontal dividers under RecyclerView items. getItemOffsets reserves a gap below each
 * qualifying item, and onDraw paints a rectangle into that gap. Both methods apply the same test:
 * the item has an adapter position, it is not the last item, and dividerFilter allows it, with a
 * null filter allowing all. A FullWidthDividerPredicate filter can mark positions as full width;
 * those ignore the insets and use a 6dp height and a fixed color resource. Other dividers use
 * dividerHeight, dividerColor and the insets, and edgeColor can optionally fill the inset areas.
 */
package app.ui.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.news.util.dipToPx
import com.telrenia.android.dailynews.R

class SectionDividerDecoration(
    private val context: Context,
    private val dividerHeight: Int,
    private val dividerColor: Int
) : RecyclerView.ItemDecoration() {
    /**
     * Computed once at construction and converted with toInt() at each use.
     */
    private val fullWidthDividerHeight = 6.dipToPx()
    /**
     * onDraw sets the color before every rect, so the initial dividerColor only holds until the
     * first draw.
     */
    private val paint = Paint().apply {
        color = dividerColor
    }

    /**
     * Example: a child spanning 0 to 1080 with startInset 48 and endInset 0 gets a divider from 48
     * to 1080.
     */
    var startInset: Int = 0
    var endInset: Int = 0
    var dividerFilter: DividerPredicate? = null
    var edgeColor: Int = 0

    /**
     * As a fun interface it accepts a lambda, such as { it % 2 == 0 } for every other item.
     */
    fun interface DividerPredicate {
        fun shouldDivide(position: Int): Boolean
    }

    // Full-width dividers ignore the insets and use the fixed 6dp height.
    interface FullWidthDividerPredicate : DividerPredicate {
        /**
         * Consulted only for positions that shouldDivide has already accepted.
         */
        fun isFullWidth(position: Int): Boolean
    }

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // With no adapter, itemCount is 0, so itemCount - 1 is -1 and no position qualifies.
        val itemCount = parent.adapter?.itemCount ?: 0

        // Example: with 5 items, positions 0 to 3 get gaps, and position 4 fails position < 4.
        val shouldDivide = position != RecyclerView.NO_POSITION &&
                position < itemCount - 1 &&
                (dividerFilter?.shouldDivide(position) ?: true)

        if (shouldDivide) {
            // For a plain DividerPredicate the as? cast yields null, and == true turns that into
            // false.
            val isFullWidth = (dividerFilter as? FullWidthDividerPredicate)?.isFullWidth(position) == true
            outRect.bottom = if (isFullWidth) fullWidthDividerHeight.toInt() else dividerHeight
        } else {
            outRect.bottom = 0
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Only attached children are visited, so no divider is drawn for an item that is not on
        // screen.
        val childCount = parent.childCount
        val itemCount = parent.adapter?.itemCount ?: 0
        // Visits every attached child; the last adapter item gets no divider, as in getItemOffsets.
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // != false matches the ?: true in getItemOffsets: a null filter allows the divider.
            if (position != RecyclerView.NO_POSITION && position < itemCount - 1 &&
                (dividerFilter?.shouldDivide(position) != false)) {
                val isFullWidth = (dividerFilter as? FullWidthDividerPredicate)?.isFullWidth(position) == true
                val left: Int
                val right: Int
                val height: Int

                if (isFullWidth) {
                    left = child.left
                    right = child.right
                    height = fullWidthDividerHeight.toInt()
                } else {
                    left = child.left + startInset
                    right = child.right - endInset
                    height = dividerHeight
                }

                val top = child.bottom
                val bottom = child.bottom + height

                paint.color = if (isFullWidth) {
                    ContextCompat.getColor(context, R.color.c1_1)
                } else {
                    dividerColor
                }

                canvas.drawRect(
                    left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint
                )

                // Fill the inset areas beside an inset divider with the edge color.
                if (edgeColor != 0 && !isFullWidth) {
                    // Because the color is reassigned here, each divider sets paint.color again
                    // before drawing.
                    paint.color = edgeColor
                    // The left fill runs from child.left to the divider's start; with startInset 0
                    // its width is zero.
                    canvas.drawRect(
                        child.left.toFloat(),
                        top.toFloat(),
                        left.toFloat(),
                        bottom.toFloat(),
                        paint
                    )
                    canvas.drawRect(
                        right.toFloat(),
                        top.toFloat(),
                        child.right.toFloat(),
                        bottom.toFloat(),
                        paint
                    )
                }
            }
        }
    }
}
