/*
 * Registers a KeyboardLayoutListener on the target view's tree when constructed. Layouts that
 * happen before onKeyboardChanged is set are not reported.
 */
package app.news.util

import android.view.View

class KeyboardVisibilityObserver(
    @JvmField val contentView: View // 目标 View
) {
    @JvmField
    var onKeyboardChanged: ((height: Int, isVisible: Boolean) -> Unit)? = null
    /**
     * Must stay above the init block, which reads it.
     */
    @JvmField
    val listener: KeyboardLayoutListener = KeyboardLayoutListener(this)

    init {
        // 监听 ViewTree 变化
        contentView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }
}
