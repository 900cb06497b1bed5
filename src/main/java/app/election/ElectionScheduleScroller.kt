/*
 * Runnable that, when built with shouldScroll true, scrolls the schedule fragment's list to
 * position 0. A missing binding or list is skipped, and exceptions are printed.
 */
package app.election

import com.telrenia.android.localnews.ui.election.ElectionScheduleFragment

class ElectionScheduleScroller(
    private val shouldScroll: Boolean,
    private val fragment: ElectionScheduleFragment,
) : Runnable {

    override fun run() {
        if (shouldScroll) {
            try {
                fragment.binding?.recyclerView?.scrollToPosition(0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
