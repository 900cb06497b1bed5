/*
 * On each global layout, measures how much of the root view lies below the window's visible frame,
 * and passes that height and a visibility flag to the owner's callback.
 */
package app.news.util

import android.graphics.Rect
import android.view.ViewTreeObserver

class KeyboardLayoutListener(
    @JvmField val owner: KeyboardVisibilityObserver
): ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val r = Rect()
        owner.contentView.getWindowVisibleDisplayFrame(r)
        val screenHeight = owner.contentView.rootView.height
        // Example: with a root 2000 px tall, a visible bottom of 1200 gives 800 > 300, so visible,
        // while a bottom of 1900 gives 100, so hidden.
        val keypadHeight = screenHeight - r.bottom
        // 被遮挡高度超过屏幕高度的 15% 视为键盘弹出
        val isKeyboardVisible = keypadHeight > screenHeight * 0.15f
        owner.onKeyboardChanged?.invoke(keypadHeight, isKeyboardVisible)
    }
}
