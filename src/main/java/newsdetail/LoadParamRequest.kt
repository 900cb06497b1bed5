/*
 * Builds a request function that calls fetchElectionScheduleNewsRx on the given NewsApi, passing
 * only the bean's reqToken as "token".
 */
package newsdetail

import com.telrenia.android.localnews.network.req.LoadParamBean
import api.NewsApi

class LoadParamRequest(private val bean: LoadParamBean) : (NewsApi) -> Any? {
    override fun invoke(requestFlow: NewsApi): Any? {
        val param = hashMapOf<String, Any>("token" to bean.reqToken)
        return requestFlow.fetchElectionScheduleNewsRx(param)
    }
}
