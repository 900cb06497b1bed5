/*
 * Asks the user API for a pop-up recommendation for one news item. The request includes the
 * popular-news list from the repository. A usable result is posted to the view model's newsUpdate,
 * and errors only go to the log.
 */
package newsdetail

import api.UserApiHolder
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.PopRecommendNewsReq
import com.telrenia.android.localnews.network.req.PopRecommendType
import app.api.CancelPredicate
import app.api.FlowOptions
import java.util.concurrent.CancellationException
import ui.pop.PopNewsManager

internal class PopupRecommendTask(
    private val viewModel: NewsDetailViewModel,
    private val news: News
) {

    suspend fun loadPopupRecommend() {
        // This suspends on the repository read, so the request is built only after the popular
        // list is loaded.
        val popNewsList = viewModel.newsRepository.getPopularNewsList()
        popNewsList.toString()
        val popFlow = UserApiHolder.flowResp {
            fetchPopupRecommendRx(
                PopRecommendNewsReq(
                    news.newsId,
                    news.categoryId,
                    PopRecommendType.NEW_DETAIL.type,
                    popNewsList,
                    news.objType
                )
            )
        }
        // The options mark a CancellationException as cancellation, which the predicate keeps
        // apart from other errors. Other errors reach ErrorLogger, and the success block runs with
        // the response.
        UserApiHolder.sendFlow(
            popFlow,
            FlowOptions(true, CancelPredicate { e -> e is CancellationException }),
            ErrorLogger
        ) {
            // PopNewsManager picks the item for the "Detail" context, and a null result means
            // nothing is posted.
            val popRecommendNews = PopNewsManager.getPopRecommendNews(it.list, "Detail")
            popRecommendNews?.apply {
                // postValue is used, so this may run off the main thread.
                viewModel.newsUpdate.postValue(this)
            }
        }
    }


    /**
     * A shared handler that only prints the stack trace, so a failed request leaves the screen
     * unchanged.
     */
    object ErrorLogger : (Throwable) -> Unit {
        override fun invoke(e: Throwable) {
            e.printStackTrace()
        }
    }
}
