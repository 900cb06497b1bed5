/*
 * kind 0 dispatches a QueryHolder's executor. Any other kind scrolls a NorLocalFragment's list to
 * the top, but only when the target box holds true.
 */
package app.tasks2

import app.news.util.postScrollTo
import ref.BooleanBox
import ui.home.local.NorLocalFragment

class ScrollTopRunnable(
    val target: Any,
    val query: Any,
    val inputArguments: Any,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as QueryHolder).executor.dispatch()
            // target 为是否需要滚动到顶部，inputArguments 为是否已添加布局新闻
            else -> with(target as BooleanBox) {
                if (element) {
                    val it = query as NorLocalFragment
                    // A null binding or recyclerView skips the scroll without an error.
                    it.binding?.recyclerView?.scrollToPosition(0)
                    it.exposureListener?.position = 0
                    // Only when this second box is true is another scroll to 0 posted after the
                    // immediate one.
                    if ((inputArguments as BooleanBox).element) {
                        it.binding?.recyclerView?.postScrollTo(0)
                    }
                }
            }
        }
    }
}
