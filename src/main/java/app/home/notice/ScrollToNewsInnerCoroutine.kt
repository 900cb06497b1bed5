/*
 * Passes the news id on to the fragment's loadPushNews method.
 */
package app.home.notice

internal class ScrollToNewsInnerCoroutine(private val fragment: PushNewsFragment, private val newsId: Long) {

    fun run() {
        fragment.loadPushNews(newsId)
    }
}
