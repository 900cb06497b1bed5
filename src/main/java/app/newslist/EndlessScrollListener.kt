/*
 * On each scroll, enables pull-to-refresh only when the list cannot scroll further up. It then
 * finds the last visible position for a grid, linear or staggered layout. When the fragment's view
 * model has more data and is not loading, it calls loadData once that position plus threshold
 * reaches the item count.
 */
package app.newslist

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Calls the view model's loadData once the last visible position comes within threshold of the end
 * of the list. Subclasses must also be BaseListFragment.LoadMoreListener.
 */
abstract class EndlessScrollListener(
    val layoutManager: RecyclerView.LayoutManager?,
    var threshold: Int,
) : RecyclerView.OnScrollListener() {

    companion object {
        @JvmField
        val logger = Logger()
    }

    class Logger {
        fun log(msg: String) {
            // Logging is disabled.
        }

    }

    /**
     * Marked final so subclasses cannot skip the refresh toggle. The cast to LoadMoreListener
     * throws if a subclass does not implement it.
     */
    final override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // detect scrolling to top
        val isRefreshEnabled = !recyclerView.canScrollVertically(-1)
        val listener = this as BaseListFragment.LoadMoreListener
        listener.binding.swipeRefresh.isEnabled = isRefreshEnabled

        // Without a layout manager the paging check is skipped, but the refresh toggle above has
        // already been applied.
        val lm = layoutManager ?: return
        val visibleItemCount: Int = lm.childCount
        val totalItemCount: Int = lm.itemCount

        val lastVisibleItemPosition: Int = when (lm) {
            is GridLayoutManager -> {
                lm.findLastVisibleItemPosition()
            }

            is LinearLayoutManager -> {
                lm.findLastVisibleItemPosition()
            }

            is StaggeredGridLayoutManager -> {
                // Passing null lets the manager allocate one entry per span, and the largest entry
                // is the furthest visible item; for example, spans ending at 7 and 9 give 9.
                val lastVisibleItemPositions: IntArray = lm.findLastVisibleItemPositions(null)
                var maxPosition: Int? = null
                if (lastVisibleItemPositions.isNotEmpty()) {
                    var max = lastVisibleItemPositions[0]
                    for (i in 1..lastVisibleItemPositions.lastIndex) {
                        if (max < lastVisibleItemPositions[i]) max = lastVisibleItemPositions[i]
                    }
                    maxPosition = max
                }
                maxPosition ?: lastVisibleItemPositions[0]
            }

            else -> return
        }
        var viewModel = listener.fragment.viewModel
        viewModel?.checkLoading()

        // With a null view model both checks pass, but the null-safe loadData call then does
        // nothing.
        var hasNext = viewModel?.hasNext ?: true
        if (hasNext && (viewModel?.checkLoading()?.not() ?: true)) {
            // Example: last visible position 95 and threshold 5 give 100, so a list of
            // 100 items starts a load.
            if ((lastVisibleItemPosition + threshold) >= totalItemCount) {
                logger.log("load more condition match visibleItemCount $visibleItemCount + lastVisibleItemPosition $lastVisibleItemPosition + threshold $threshold >= totalItemCount $totalItemCount")
                viewModel?.loadData()
            } else {
                logger.log("condition not match visibleItemCount $visibleItemCount + lastVisibleItemPosition $lastVisibleItemPosition + threshold $threshold < totalItemCount $totalItemCount")
            }
        } else {
            logger.log("not load more is last or loading")
        }
    }
}
