/*
 * Switches the notice tabs to the first page without animation, then scrolls the push news
 * fragment to id on an IO coroutine.
 */
package app.home

import com.telrenia.android.localnews.ui.home.NoticeFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

class NoticeLoadTask(val owner: NoticeFragment, val id: Long) : Runnable {
    override fun run() {
        owner.binding?.run {
            try {
                tabs.run {
                    setCurrentItem(0, false)
                }
                owner.pushNewsFragment.let {
                    // The surrounding try does not catch failures inside this launched coroutine.
                    it.lifecycleScope.launch(Dispatchers.IO) {
                        it.scrollToNews(id)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
