/*
 * Scrolls the fragment's list so the given position sits at the top, posted to the root view.
 */
package app.home.notice

import androidx.recyclerview.widget.LinearLayoutManager

internal class ScrollToNewsIdPostCoroutine(private val fragment: PushNewsFragment, private val position: Int) {

    suspend fun run() = try {
        // Posting lets the scroll run after pending layout; nothing happens without a binding or
        // linear layout manager.
        fragment.binding?.root?.post {
            (fragment.binding?.list?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0)
        }
    } catch (ie: Throwable) {
        ie.printStackTrace()
    }
}
