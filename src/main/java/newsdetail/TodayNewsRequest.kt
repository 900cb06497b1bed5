package newsdetail

import api.NewsApi
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.req.TodayNewsReq

internal class TodayNewsRequest(
    private val newsType: String,
    private val page: Int,
    private val loadParam: LoadParamBean
) : (NewsApi) -> Any {
    override fun invoke(newsApi: NewsApi): Any {
        // Builds the daily top news request from the news type, page and reqToken. The result is
        // returned untyped as Any.
        return newsApi.fetchDailyTopNewsRx(
            TodayNewsReq(
                newsType,
                page,
                loadParam.reqToken
            )
        )
    }
}
