/*
 * Collects one page of continue-reading news from the response flow through UserApiHolder.sendFlow
 * and, on success, passes it to the view model to be saved as a continue record. Paging state
 * lives in the shared loadParam: the response token becomes the next request token, and an empty
 * token stops further paging.
 */
package newsdetail

import android.text.TextUtils
import api.UserApiHolder
import com.telrenia.android.localnews.model.ContinueNewsParameter
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BaseResponse
import kotlinx.coroutines.flow.Flow

class ContinueReadNewsJob(
    private val responseFlow: Flow<BaseResponse<PageResponse<News>>>,
    private val pageIndex: Int,
    private val viewModel: NewsDetailViewModel,
    private val news: News,
    private val continueParam: ContinueNewsParameter,
    private val refresh: Boolean,
    private val loadParam: LoadParamBean,
    private val reqToken: String?
) {

    suspend fun run() {
        with(UserApiHolder) {
            sendFlow<PageResponse<News>>(responseFlow,
                onSuccess = { rsp ->
                    var pushNews: News? = null
                    if (pageIndex == 0) {
                        // Only on the first page is pushNews chosen: the last item with pushGroup
                        // 4, since later matches overwrite earlier ones. Other pages pass null.
                        rsp.list?.forEach {
                            if (it.pushGroup == 4) {
                                pushNews = it
                            }
                        }
                    }
                    NewsDetailViewModel.newsIdFlags
                    viewModel.saveListAsContinueRecord(news, rsp, continueParam, pushNews, refresh)
                    if (TextUtils.isEmpty(rsp.token)) {
                        loadParam.hasNext = false
                    }
                    loadParam.reqToken = rsp.token
                }
            )
        }
    }
}
