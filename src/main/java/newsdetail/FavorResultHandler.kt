/*
 * Handles the result code of a favorite toggle. A null code does nothing. Otherwise it posts a
 * sticky FavorNewsEvent, sets the activity's collected flag, records an interaction event and
 * shows a toast.
 */
package newsdetail

import eventbus.EventBusProvider
import app.bus.EventBusViewModel
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.FavorNewsEvent
import com.telrenia.android.localnews.network.event.NewsEvent
import com.telrenia.android.localnews.network.event.NewsInterActiveEnum
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity
import app.news.util.showToast

class FavorResultHandler constructor(private val activity: NewsDetailActivity) : (Int?) -> Unit {
    override fun invoke(code: Int?) {
        code?.let {
            val event = FavorNewsEvent(1)
            EventBusProvider.getViewModel<EventBusViewModel>()?.postSticky(false, FavorNewsEvent::class.java.name, event)
            // Only code 1 counts as favorited; any other non-null code, such as 0, is treated as
            // removed from favorites.
            activity.isCollected = code == 1
            if (activity.isCollected) {
                NewsEvent.onNewsEvent(activity.news, NewsInterActiveEnum.ActionFavorites)
                showToast(activity.getString(R.string.App_Favor_Success))
            } else {
                NewsEvent.onNewsEvent(activity.news, NewsInterActiveEnum.ActionNotFavorites)
                showToast(activity.getString(R.string.App_CancelCollected))
            }
        }
    }
}
