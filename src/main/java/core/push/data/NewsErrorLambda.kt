package core.push.data

import com.telrenia.android.localnews.model.News

/**
 * Any throwable is turned into a bare callback.onFailed() with no detail.
 */
class NewsErrorLambda(val callback: LoadCallback<News>) : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        e.toString()
        callback.onFailed()
    }
}
