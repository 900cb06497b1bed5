package app.home.notice

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ScrollToNewsCoroutine(private val fragment: PushNewsFragment, private val newsId: Long) {

    // With no items yet, the news is loaded on the main thread; otherwise it is scrolled to directly.
    suspend fun run() {
        // A null adapter or null items count as empty here.
        if (fragment.adapter?.items.isNullOrEmpty()) {
            // withContext switches to Main only for this load and returns to the caller's
            // dispatcher afterwards.
            withContext(Dispatchers.Main) {
                ScrollToNewsInnerCoroutine(fragment, newsId).run()
            }
        } else {
            fragment.scrollToNews(newsId)
        }
    }
}
