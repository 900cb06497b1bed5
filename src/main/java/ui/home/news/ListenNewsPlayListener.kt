/*
 * Refreshes the listen-news dialog when playback moves to another item: stores the event's news,
 * rebinds the views to it, then updates the play buttons.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.ListenNewsPlayUpdateEvent

internal class ListenNewsPlayListener(private val fragment: ListenNewsDialog) :
    (ListenNewsPlayUpdateEvent) -> Unit {
    override fun invoke(event: ListenNewsPlayUpdateEvent) {
        fragment.news = event.news
        fragment.bindNews(event.news)
        fragment.updatePlayButtons()
    }
}
