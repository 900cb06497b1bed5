/*
 * Holds the state kept between resumptions of SearchViewModel.postContent: a label, the latest
 * result and fields for saved locals.
 */
package app.newssearch

import com.telrenia.android.localnews.model.News
import java.util.ArrayList
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class PostContentContinuation(
    @JvmField val viewModel: app.newssearch.SearchViewModel,
    completion: Continuation<in Any?>?
) : ContinuationImpl(completion) {
    @JvmField
    var label = 0

    @JvmField
    var result: Any? = null

    @JvmField
    var news: News? = null

    @JvmField
    var contents: ArrayList<String?>? = null

    @JvmField
    var iterator: MutableIterator<String?>? = null

    @JvmField
    var savedViewModel: SearchViewModel? = null

    override fun invokeSuspend(result: Any): Any {
        this.result = result
        // Sets the sign bit of label, then calls postContent again with news as null and this
        // object as its continuation.
        label = label or Int.MIN_VALUE
        return viewModel.postContent(news = null, this)
    }
}
