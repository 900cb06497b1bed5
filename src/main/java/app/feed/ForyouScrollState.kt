package app.feed

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Scroll listener of the news lists: asks for the next page when the last visible row comes
 * within [LOAD_MORE_THRESHOLD] rows of the end while scrolling down, and shows the back-to-top
 * view once the list is scrolled more than one screen.
 */
open class ForyouScrollState(
    val pageName: String,
    private val onLoadMore: () -> Unit,
    /** The back-to-top view; a list whose view is created again points it at the new one. */
    var topView: View?,
) : RecyclerView.OnScrollListener() {

    companion object {
        const val LOAD_MORE_THRESHOLD = 5
    }

    /** Distance scrolled from the top, in pixels. */
    var scrolledY = 0

    /** Whether this list's exposure tracking is paused (LocalFragment.canChildScrollUp reads it). */
    var isPaused = false

    /** Set by a list while its next page is on the way; no further page is asked for meanwhile. */
    var isLoading = false

    fun reset() {
        scrolledY = 0
        topView?.visibility = View.GONE
    }

    fun init() = reset()
    fun attach() = reset()
    fun start() = reset()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        scrolledY = (scrolledY + dy).coerceAtLeast(0)
        if (!recyclerView.canScrollVertically(-1)) scrolledY = 0
        topView?.visibility = if (scrolledY > recyclerView.height) View.VISIBLE else View.GONE
        if (dy <= 0) return
        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val total = lm.itemCount
        if (!isLoading && total > 0 && lm.findLastVisibleItemPosition() >= total - 1 - LOAD_MORE_THRESHOLD) {
            onLoadMore()
        }
    }
}
