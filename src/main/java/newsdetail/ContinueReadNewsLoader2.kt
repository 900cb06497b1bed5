/*
 * Collects a continue-reading response flow page by page and updates the shared load parameters
 * and the view model's records for each page. The load parameters carry paging state: hasNext and
 * reqToken. When a page is empty but still carries a token, a follow-up city news request is
 * launched for that token.
 */
package newsdetail

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import api.UserApiHolder
import com.telrenia.android.localnews.model.ContinueNewsParameter
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PostContent
import com.telrenia.android.localnews.network.req.CityNewsReq
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BaseResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import app.news.util.NewsCoroutines

class ContinueReadNewsLoader2(
    private val responseFlow: Flow<BaseResponse<PageResponse<News>>>,
    private val loadParam: LoadParamBean,
    private val viewModel: NewsDetailViewModel,
    private val news: News,
    private val parameter: ContinueNewsParameter,
    private val content: PostContent,
    private val cityReq: CityNewsReq
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        UserApiHolder.sendFlow(responseFlow) { page ->
            if (TextUtils.isEmpty(page.token)) loadParam.hasNext = false
            // The token is stored even when it is empty, so an empty token replaces the previous
            // one as well as clearing hasNext.
            loadParam.reqToken = page.token
            // Records are saved for every page, including an empty one that triggers the city
            // request below.
            viewModel.saveContinueRecords(news, page, parameter)

            // An empty page that still carries a token: load the city news page for that token
            if (page.list.isNullOrEmpty() && !TextUtils.isEmpty(page.token)) {
                // fetchCityNewsRx is called on the block's receiver, and the request is built from
                // the token just stored above.
                val cityFlow = UserApiHolder.flowResp {
                    // The page number is fixed at 1, so an empty page carrying token T asks for
                    // the first city page with T.
                    val req = CityNewsReq(content.cityId, content.area3, loadParam.reqToken, 1)
                    cityReq.toString()
                    fetchCityNewsRx(req)
                }
                // Launched on the view model scope rather than awaited, so invoke can return
                // before the city page is saved. The handler receives failures from that job.
                viewModel.viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
                    UserApiHolder.sendFlow(cityFlow) { cityPage ->
                        if (TextUtils.isEmpty(cityPage.token)) loadParam.hasNext = false
                        // The city page's token takes over reqToken with the same empty-token rule
                        // as the first page.
                        loadParam.reqToken = cityPage.token
                        viewModel.saveContinueRecords(news, cityPage, parameter)
                    }
                }
            }
            loadParam.toString()
        }
    }
}
