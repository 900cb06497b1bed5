/*
 * Moves the notice tabs to index without animation; does nothing if binding is null, and prints
 * any thrown exception.
 */
package app.home

import com.telrenia.android.localnews.ui.home.NoticeFragment

class NoticeTabSwitchTask(val owner: NoticeFragment, val index: Int) : Runnable {
    override fun run() {
        owner.binding?.tabs?.run {
            try {
                setCurrentItem(index, false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
