/*
 * A function object that builds a background feed-block request whose map holds only the bean's
 * reqToken, read each time invoke runs.
 */
package newsdetail

import com.telrenia.android.localnews.network.req.LoadParamBean

/**
 * 以 token 参数构建请求
 */
internal class TokenRequestBuilder(private val bean: LoadParamBean) :
    (api.NewsApi) -> io.reactivex.Observable<com.telrenia.android.localnews.network.req.FullcontentBlock> {
    override fun invoke(newsApi: api.NewsApi): io.reactivex.Observable<com.telrenia.android.localnews.network.req.FullcontentBlock> {
        val b = bean
        return newsApi.syncFeedBlockBackground(hashMapOf<String, Any?>().apply {
            this["token"] = b.reqToken
        })
    }
}
