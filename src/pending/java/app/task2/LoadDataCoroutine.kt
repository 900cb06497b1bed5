/*
 * Refreshes the task screen by showing the popup and content, running four loaders concurrently
 * inside the coroutineScope, and then dismissing the popup.
 */
package app.task2

import android.view.View
import com.telrenia.android.localnews.ui.task.TaskActivity
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

suspend fun TaskActivity.loadData() = coroutineScope {
    setSignInPopup()
    binding.scrollView.visibility = View.VISIBLE
    noNetworkView.visibility = View.GONE
    // Each loader yields a Boolean, and awaitAll suspends until all four finish. For example,
    // false, false, true, false keeps the content visible.
    val results = awaitAll(
        async { userPointUI(null) },
        async { loadPointGoodsList() },
        async { loadSignInData() },
        async { hasPendingTasks() }
    )
    dismissSignInPopup()
    // Only when no loader succeeded is the no-network view shown
    if (results.none { it }) {
        binding.scrollView.visibility = View.GONE
        noNetworkView.visibility = View.VISIBLE
    }
}
