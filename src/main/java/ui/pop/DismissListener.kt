/*
 * Restores the saved status bar color when the tip popup closes, skipping a saved value of zero,
 * then runs the popup's onDismiss callback.
 */
package ui.pop

import android.widget.PopupWindow
import app.news.util.setStatusBarColor

class DismissListener(private val baseTipPopup: AddWeatherMelteVanTipPop) :
    PopupWindow.OnDismissListener {

    override fun onDismiss() {

        if(baseTipPopup.savedStatusBarColor != 0) {
            //恢复状态栏颜色
            setStatusBarColor(baseTipPopup.activity, baseTipPopup.savedStatusBarColor)
        }

        // 关闭
        baseTipPopup.onDismiss.invoke()
    }
}
