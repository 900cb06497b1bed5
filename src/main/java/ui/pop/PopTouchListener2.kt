/*
 * Intercepts each touch on the weather tip popup and decides whether the popup or the screen
 * beneath it receives the event. Touches inside the content's hit rect go to the popup root and
 * are consumed, unless the host is a MainActivity whose current tab is refreshing. Every other
 * touch goes to NewsDetailActivity with status-bar-adjusted coordinates, or to the anchor as is.
 * The listener returns false for those touches and for any caught error.
 */
package ui.pop

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity

class PopTouchListener2(
    private val baseTipPopup: AddWeatherMelteVanTipPop,
    private val anchor: View,
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        var dis = false
        try {

            val rectCurrent2: Rect = Rect()
            baseTipPopup.binding.content.getHitRect(rectCurrent2)

            val scrollable = if ((baseTipPopup.activity) is MainActivity) {
                (baseTipPopup.activity as MainActivity).isCurrentTabRefreshing()
            } else false
            if (rectCurrent2.contains(event.x.toInt(), event.y.toInt()) && !scrollable) {
                // 点击pop以内

                baseTipPopup.binding.root.dispatchTouchEvent(event)

                dis = true

            } else {
                // 点击外层 分发到主页面

                if (baseTipPopup.activity is NewsDetailActivity) {
                    (baseTipPopup.binding.root.context as NewsDetailActivity)
                        .dispatchTouchEvent(baseTipPopup.adjustEventForStatusBar(event))
                } else {
                    anchor.dispatchTouchEvent(event)
                }


            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return dis
    }
}
