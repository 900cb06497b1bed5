/*
 * A touch interceptor for RecommendNewsPop that sends each touch either into the pop's content or
 * to what lies beneath it. It compares the event position with the hit rects of touchArea and
 * excludedArea. A touch inside touchArea but outside excludedArea is dispatched to the pop's root
 * and reported as consumed, unless MainActivity says its current tab is refreshing. Every other
 * touch goes to NewsDetailActivity after pop.adjustForStatusBar, or else to the anchor view.
 */
package ui.pop

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity

class DismissTouchListener(
    private val pop: RecommendNewsPop,
    private val anchorView: View
) : View.OnTouchListener {

    override fun onTouch(view: View, nativeTouchEvent: MotionEvent): Boolean {
        // Stays false unless the pop's own content took the event; a null binding or any exception
        // caught by runCatching also returns false.
        var isFirstEvaluated = false
        runCatching {
            pop.binding?.apply {
                val touchRect = Rect()
                // Hit rects are in each view's parent coordinates, and the event's x and y are
                // compared with them directly.
                this.touchArea.getHitRect(touchRect)

                // While MainActivity reports its current tab refreshing, every touch bypasses the
                // pop content.
                val isMainScrollingUp = when (val act = pop.activity) {
                    is MainActivity -> act.isCurrentTabRefreshing()
                    else -> false
                }

                val excludedRect = Rect()
                this.excludedArea.getHitRect(excludedRect)

                // Touches inside the content (outside the excluded area) stay in the pop,
                // the rest go to the views underneath
                if (touchRect.contains(
                        nativeTouchEvent.x.toInt(),
                        nativeTouchEvent.y.toInt()
                    ) && !isMainScrollingUp && !excludedRect.contains(
                        nativeTouchEvent.x.toInt(),
                        nativeTouchEvent.y.toInt()
                    )
                ) {
                    root.dispatchTouchEvent(nativeTouchEvent)
                    isFirstEvaluated = true
                } else if (pop.activity is NewsDetailActivity) {
                    val activity = root.context as NewsDetailActivity
                    (root.context as NewsDetailActivity)
                        .dispatchTouchEvent(pop.adjustForStatusBar(nativeTouchEvent))
                } else {
                    // In any other activity, the anchor receives the unmodified event.
                    anchorView.dispatchTouchEvent(nativeTouchEvent)
                }
            }
        }

        return isFirstEvaluated
    }
}
