/*
 * When text-to-speech advances to the next news, stores it in the listen-news dialog, rebinds the
 * views and refreshes the play buttons.
 */
package ui.home.news

import com.telrenia.android.localnews.core.eventbus.TTSPlayNextEvent

internal class TtsPlayNextListener(private val fragment: ListenNewsDialog) :
    (TTSPlayNextEvent) -> Unit {
    override fun invoke(event: TTSPlayNextEvent) {
        fragment.news = event.news
        fragment.bindNews(event.news)
        fragment.updatePlayButtons()
    }
}
