/*
 * Runs as a Runnable that scrolls the election fragment's list back to its first item when
 * shouldScroll is true. A null binding skips the scroll, and a failed cast or scroll is only
 * printed.
 */
package app.election

import com.telrenia.android.localnews.ui.election.ElectionFragment
import com.telrenia.android.dailynews.databinding.ElectionListBinding

class ElectionScrollRunnable(
    val shouldScroll: Boolean,
    val fragment: ElectionFragment
) : Runnable {

    override fun run() {
        if (shouldScroll) {
            try {
                val binding = fragment.binding as ElectionListBinding?
                binding?.recyclerView?.scrollToPosition(0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
