/*
 * Periodically posts a hot-topic run event to the app event bus while the Today feed's first hot
 * item still holds entries.
 */
package ui.home.news

import com.telrenia.android.localnews.model.NewsModel
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.localnews.core.eventbus.HomeTodayHotRunEvent
import kotlinx.coroutines.delay

internal class TodayTopicRunJob(private val fragment: TodayFragment) {
    suspend operator fun invoke() {
        // Emits a hot-run tick every 3.9 s while the hot list is not empty
        delay(3900)
        // Ends once the adapter is null, there is no hot item or its list is empty; cancelling the
        // coroutine stops it at a delay.
        while (fragment.adapter?.currentList?.filterIsInstance<NewsModel.TodayHotItem>()?.firstOrNull()?.list.orEmpty().isNotEmpty()) {
            // Posting needs the fragment resumed and visible; otherwise the tick is skipped but
            // the loop keeps waiting and rechecking.
            if (fragment.isResumed()) {
                if (fragment.userVisibleHint) {
                    fragment.isResumed()
                    ViewModelHolder.getViewModel<EventBusViewModel>()
                        ?.postEvent(false, HomeTodayHotRunEvent::class.java.name, HomeTodayHotRunEvent(HomeTodayHotRunEvent.TOPIC_FROM_HOME))
                }
            }
            delay(3900)
        }
    }
}
