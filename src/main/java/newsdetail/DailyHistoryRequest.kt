package newsdetail

import android.text.TextUtils
import api.NewsApi
import com.telrenia.android.localnews.network.req.DailyHistoryNewsReq
import com.telrenia.android.localnews.network.req.LoadParamBean

/**
 * Turns the load parameters into a daily-history request on the given NewsApi.
 */
internal class DailyHistoryRequest(private val loadParam: LoadParamBean) : (NewsApi) -> Any {
    override fun invoke(newsApi: NewsApi): Any {
        // The last argument is 1 when a reqToken is present and 0 when it is null or empty. The
        // call's result is returned untyped as Any.
        return newsApi.fetchDailyHistoryNewsRx(
            DailyHistoryNewsReq(
                loadParam.maxTime / 1000,
                loadParam.reqToken, if (!TextUtils.isEmpty(loadParam.reqToken)) 1 else 0
            )
        )
    }
}
