/*
 * Builds the daily-history API call for one page, using the view model's current searchText as the
 * paging token.
 */
package app.home

import api.NewsApi
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BaseResponse
import kotlinx.coroutines.flow.Flow
import com.telrenia.android.localnews.network.req.DailyHistoryNewsReq

class DailyHistoryRequestBuilder(
    private val day: Long,
    private val viewModel: NewsViewModel,
    private val page: Int,
) : (NewsApi) -> Flow<BaseResponse<PageResponse<News>>> {

    override fun invoke(api: NewsApi): Flow<BaseResponse<PageResponse<News>>> {
        return api.fetchDailyHistoryNewsRx(
            DailyHistoryNewsReq(
                day / 1000,
                viewModel.searchText,
                page
            )
        )
    }
}
