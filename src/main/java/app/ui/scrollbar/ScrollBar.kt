package app.ui.scrollbar

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Makes this view the scroll bar of the list: it moves down the list's height as the list
 * scrolls, and shows only while the list is longer than its view.
 */
fun View.bindScrollBar(list: RecyclerView) {
    val bar = this
    list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val range = recyclerView.computeVerticalScrollRange()
            val extent = recyclerView.computeVerticalScrollExtent()
            if (range <= extent || range == 0) {
                bar.visibility = View.GONE
                return
            }
            bar.visibility = View.VISIBLE
            val offset = recyclerView.computeVerticalScrollOffset()
            bar.translationY = (recyclerView.height - bar.height) * offset.toFloat() / (range - extent)
        }
    })
}
