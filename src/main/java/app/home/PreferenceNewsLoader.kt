/*
 * Runs one request through UserApiHolder.sendFlow with a fetch, options, a failure callback and a
 * success callback. Two view-model fields carry state between calls: keyword2 is the paging token
 * sent with each request, and shortsPageIndex is the retry count that the failure path checks and
 * the success path resets to 0.
 */
package app.home

import androidx.lifecycle.viewModelScope
import api.UserApiHolder
import app.api.FlowOptions
import app.news.util.NewsFilter
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.model.PreferenceNews
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.req.PreferenceNewsReq
import com.telrenia.android.localnews.network.rsp.NewsCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Loads one page of a category's news (page 0 starts over) into followNewsLiveData and keeps it in
 * preference_news. A failed load is retried up to three times (retryPreferenceNews), then the
 * stored list is shown (getPreferenceNews).
 */
class PreferenceNewsLoader(private val page: Int, private val viewModel: NewsViewModel, private val category: NewsCategory) {
    suspend operator fun invoke() {
        // Page 0 clears the token so the server starts the list over; later pages send the token
        // stored by the last success.
        if (page == 0) viewModel.keyword2 = ""
        val liveData = NewsLiveData(ArrayList(), page)
        val dao = viewModel.newsRepository.newsDb.preferenceNewsDao()
        UserApiHolder.sendFlow(
            UserApiHolder.flowResp { fetchCategoryNewsRx(PreferenceNewsReq(category.id, viewModel.keyword2)) },
            FlowOptions(false, LocalNewsCancelPredicate()),
            { _: Throwable ->
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    // While shortsPageIndex is under 3 the request is retried; otherwise the count
                    // restarts at 0 and the stored list is read instead.
                    if (viewModel.shortsPageIndex < 3) {
                        viewModel.retryPreferenceNews(category)
                    } else {
                        viewModel.shortsPageIndex = 0
                        // Only a failed first page is flagged as having no network.
                        liveData.notifyNoNetwork = page == 0
                        viewModel.getPreferenceNews(category, liveData)
                    }
                }
            }
        ) { response: PageResponse<News> ->
            viewModel.shortsPageIndex = 0
            viewModel.keyword2 = response.token
            // A fresh start drops the category's stored ids, so the table holds only the new list;
            // later pages add to it.
            if (page == 0) dao.deleteByCategory(category.id)
            dao.insertAll(response.list.map { PreferenceNews(it.newsId, category.id, category.name) })
            response.list.forEach {
                it.type = category.id.toString()
                viewModel.newsRepository.saveNews(it, false, false)
            }
            // Blocked news are still saved above, but they are left out of the list that is shown.
            liveData.news = response.list.filter { !NewsFilter.isBlocked(it) }.map {
                if (it.objType == ObjTypeEnum.Post.type) NewsModel.NorPostItem(it) else NewsModel.CommonNewsItem(it)
            }
            viewModel.followNewsLiveData.postValue(liveData)
        }
    }
}
