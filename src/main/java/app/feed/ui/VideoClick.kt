/*
 * Click handler for a video banner that logs a click event named by the holder's page, then posts
 * a sticky FinishAcEvent followed by an OpenMainVideoEvent that carries this news id.
 */
package app.feed.ui

import android.view.View
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.news.util.Analytics
import com.telrenia.android.localnews.core.eventbus.FinishAcEvent
import com.telrenia.android.localnews.core.eventbus.OpenMainVideoEvent
import com.telrenia.android.localnews.model.News
import kotlin.jvm.internal.Lambda

internal class VideoClick(private val holder: ImageBannerHolder, private val news: News) : Lambda<Unit>(1), Function1<View, Unit> {
    override fun invoke(it: View) {
        // Any other from value logs nothing but still posts both events.
        when (holder.from) {
            "ForYou" -> Analytics.logEvent("Foryou_Video_Click")
            "NewsDetail" -> Analytics.logEvent("NewsDetail_Video_Click")
            "Local" -> Analytics.logEvent("Local_Video_Click")
        }
        // Both posts are skipped when no EventBusViewModel is held.
        val finishEvent = FinishAcEvent()
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.postSticky(false, FinishAcEvent::class.java.name, finishEvent)
        val openEvent = OpenMainVideoEvent(news.newsId)
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.postSticky(false, OpenMainVideoEvent::class.java.name, openEvent)
    }
}
