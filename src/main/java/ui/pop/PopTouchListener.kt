/*
 * Decides, for each touch reaching a NewsPopupWindow, whether the popup consumes it or the screen
 * underneath gets it. It reads the popup's binding, activity and offsetForStatusBar, and keeps the
 * anchor it was built with.
 */
package ui.pop

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity

/**
 * Routes touches the same way as AddMelteVanTipPop's interceptor, but tests against
 * tipPop.binding.card.
 */
class PopTouchListener(
    private val tipPop: NewsPopupWindow,
    private val anchor: View
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent?): Boolean {
        try {
            val mRect = Rect()
            mRect.apply {
                tipPop.binding.card.getHitRect(this)
            }
            val canScrollUp: Boolean =
                if (tipPop.activity is MainActivity) (tipPop.activity as MainActivity).isCurrentTabRefreshing() else false
            // A null event makes event!! throw; the catch below then returns false.
            if (!mRect.contains(event!!.x.toInt(), event.y.toInt()) || canScrollUp) {
                if (tipPop.activity is NewsDetailActivity) {
                    (tipPop.binding.root.context as NewsDetailActivity).dispatchTouchEvent(
                        tipPop.offsetForStatusBar(event)
                    )
                } else {
                    anchor.dispatchTouchEvent(event)
                }
            } else {
                // This is the only path that consumes the touch.
                tipPop.binding.root.dispatchTouchEvent(event)
                return true
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }
}
