/*
 * Request function that asks the API for one page of followed news, twenty items, at the bean's
 * page number.
 */
package newsdetail

import api.NewsApi
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.req.PageReq

class LoadPageRequest(private val bean: LoadParamBean) : (NewsApi) -> Any? {
    override fun invoke(api: NewsApi): Any {
        return api.fetchFollowedNewsRx(PageReq(bean.page, 20))
    }
}
