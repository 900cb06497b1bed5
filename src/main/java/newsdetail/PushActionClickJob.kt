/*
 * After a one-second delay, simulates a tap on actionRightViceMenu2 on the main thread, running
 * that view's click handling.
 */
package newsdetail

import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class PushActionClickJob(private val activity: NewsDetailActivity) {

    suspend fun run() {
        delay(1000L)
        withContext(Dispatchers.Main) {
            activity.listenBinding.actionRightViceMenu2.performClick()
        }
    }
}
