package app.home

import api.NewsApi
import com.telrenia.android.localnews.network.req.DailyHistoryNewsReq

class DailyHistoryRequestBuilder(
    private val day: Long,
    private val viewModel: NewsViewModel,
    private val page: Int,
) : (NewsApi) -> Any {

    override fun invoke(api: NewsApi): Any {
        // Integer division by 1000 turns milliseconds into seconds; 1700000000123 gives
        // 1700000000.
        return api.fetchDailyHistoryNewsRx(
            DailyHistoryNewsReq(
                day / 1000,
                viewModel.searchText,
                page
            )
        )
    }
}
