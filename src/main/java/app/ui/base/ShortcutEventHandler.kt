/*
 * Adds the app shortcut when an AddAppShortCutEvent arrives, ignoring the event's contents. The
 * hasShortcut check keeps repeated events from adding the shortcut again.
 */
package app.ui.base

import com.telrenia.android.localnews.core.eventbus.AddAppShortCutEvent
import com.telrenia.android.localnews.ui.MainActivity
import app.news.util.ShortcutUtils

/** AddAppShortCutEvent 事件处理器：尚无快捷方式时添加。 */
class ShortcutEventHandler(val activity: MainActivity) : (AddAppShortCutEvent) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") event: AddAppShortCutEvent) {
        if (!ShortcutUtils.hasShortcut()) {
            ShortcutUtils.addShortcut(activity)
        }
    }
}
