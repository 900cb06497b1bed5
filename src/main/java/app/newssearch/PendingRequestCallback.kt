/*
 * Serves the fragment's refresh queue on its main-thread handler. While a load runs, it checks
 * again every 50 ms. Otherwise it takes one queued request, clears the list, starts a reset search
 * and schedules the next check.
 */
package app.newssearch

import android.os.Handler
import android.os.Message

class PendingRequestCallback(private val fragment: SearchNewsFragment)  : Handler.Callback {

  override fun handleMessage(msg: Message): Boolean {
    if (fragment.isLoading) {
      // A load is still running: check the queue again shortly.
      fragment.handler.removeMessages(1)
      fragment.handler.sendEmptyMessageDelayed(1, 50L)
    } else {
      val index = fragment.pendingQueue.poll()
      if (index != null) {
        fragment.isLoading = true
        fragment.mAdapter.submitList(ArrayList())
        fragment.scrollToTop = true
        fragment.binding?.refreshLayout?.isRefreshing = true
        fragment.loadMoreListener?.start()
        fragment.viewModel.search(fragment.keyword, true, fragment.isTagsSearch)
        fragment.handler.removeMessages(1)
        fragment.handler.sendEmptyMessageDelayed(1, 50L)
      }
    }
    // Returning false lets the Handler run its own handleMessage as well.
    return false
  }
}
