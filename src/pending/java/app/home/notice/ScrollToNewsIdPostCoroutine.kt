package app.home.notice

internal class ScrollToNewsIdPostCoroutine(private val fragment: PushNewsFragment, private val position: Int) {

    suspend fun run() = try {
        // Posting defers the scroll to the view's UI thread; a null binding or root posts nothing.
        fragment.binding?.root?.post(
            PostScrollRunnable(fragment, position))
    } catch (ie: Throwable) {
        ie.printStackTrace()
    }
}
