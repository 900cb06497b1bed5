/*
 * A click listener whose behaviour depends on switchType. With 0, `any` is treated as a
 * RecommendNewsPop, so the click logs a close event with the pop's fromSource and closes the pop.
 * Any other value treats `any` as a PushCloseTarget.
 */
package ui.pop

import android.view.View
import app.news.util.Analytics
import app.push2.CloseablePushActivity
import app.push2.PushCloseTarget
import java.util.Objects

class ActionClickListener(private val any: Any, private val switchType: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (switchType == 0) {
            // If `any` is not a RecommendNewsPop, this cast throws ClassCastException inside
            // onClick.
            val popWin = any as RecommendNewsPop
            Analytics.logEvent(
                "HotNews_Dialog_Close_Click",
                "From",
                popWin.fromSource
            )
            popWin.closePop()
        } else {
            val closeTarget = any as PushCloseTarget
            CloseablePushActivity.DEFAULT_VALUE
            Objects.requireNonNull(closeTarget)
        }
    }
}
