package core.push.data

import com.telrenia.android.localnews.model.News

/**
 * Same as NewsErrorLambda: any throwable becomes callback.onFailed() with no detail.
 */
class NewsErrorFallbackLambda(val callback: LoadCallback<News>) : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        e.toString()
        callback.onFailed()
    }
}
