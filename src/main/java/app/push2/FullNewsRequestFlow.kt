/*
 * Maps a NewsApi to its fetchNewsInfoRx call, using a FullNewsReq built from the held news id.
 */
package app.push2

import api.NewsApi
import com.telrenia.android.localnews.network.req.FullNewsReq

class FullNewsRequestFlow(private val newsId: Long) : Function1<NewsApi, Any> {

    override fun invoke(api: NewsApi) = api.fetchNewsInfoRx(FullNewsReq(newsId))
}
