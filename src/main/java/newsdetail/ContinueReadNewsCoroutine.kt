/*
 * Builds the continue-reading state for a news detail view and writes each result into the shared
 * NewsDetailViewModel. When elections are enabled and no candidate is cached, it loads the
 * candidate and may refresh weather news. It then loads editor-choice news and shorts in that
 * order. Last, it queries continue news from the repository, filters it, records the ids in
 * historyNewsIds and posts the list.
 */
package newsdetail

import api.UserApiHolder
import com.telrenia.android.localnews.model.ContinueNewsParameter
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.editorchoice.EditorChoiceReq
import com.telrenia.android.localnews.weather.data.WeatherInfo
import election.ElectionMenuIcons
import app.news.util.NewsFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import location.CityLocator
import com.telrenia.android.localnews.network.req.RecommendNewsReq
import text.holder.WeatherAlertRepository

class ContinueReadNewsCoroutine(
    private val news: News,
    private val viewModel: NewsDetailViewModel,
    private val parameter: ContinueNewsParameter
) {
    suspend fun invokeSuspend(coroutineScope: CoroutineScope) {
        // A null result from getElection leaves this branch open on the next call.
        if (ElectionMenuIcons.isElectionEnabled() && viewModel.electionCandidate == null) {
            viewModel.electionCandidate = viewModel.getElection(news.newsId)
            val weatherInfo: WeatherInfo? = WeatherAlertRepository.getWeatherInfo(CityLocator.getCurrentCity())
            // Weather news is reloaded at most every ten minutes
            if (!(viewModel.weatherNews.isNotEmpty() && System.currentTimeMillis() - viewModel.weatherNewsTime < 600000L)) {
                // The time is stamped before sending, but an empty weatherNews list still forces a
                // reload.
                viewModel.weatherNewsTime = System.currentTimeMillis();
                UserApiHolder.sendFlow(UserApiHolder.flowResp { fetchRecommendNewsRx(RecommendNewsReq(10, 0, 10).apply { cityId = CityLocator.getServiceCityId() }) }) { viewModel.onWeatherNewsLoaded(it) }
            }
        }
        viewModel.currentNews = EditorChoiceReq.getEditorChoiceNews(true);
        // Awaiting at once means shortsItem is set before the history ids and list are rebuilt.
        coroutineScope.async {
            viewModel.shortsItem = viewModel.getShortsVideos();
        }.await();
        // historyNewsIds is cleared here, so afterwards it holds exactly the ids posted below.
        viewModel.historyNewsIds.clear();
        // With a nonzero fromNewsId, the "more" results are appended after the continue results.
        if (parameter.fromNewsId != 0L) {
            val continueList = ArrayList<News>();
            val continueNews = viewModel.newsRepository.queryContinueNews(news, parameter);
            // historyToday items skip the hide check but are still removed if excluded; for
            // example, 5 items with one hidden and one excluded leave 3.
            continueList.addAll(continueNews.filter { parameter.conditionType == "historyToday" || !NewsFilter.shouldHide(it) }.filter { !viewModel.excludedNewsIds.contains(it.newsId) })
            val moreNews = viewModel.newsRepository.queryMoreContinueNews(news, parameter);
            continueList.addAll(moreNews.filter { parameter.conditionType == "historyToday" || !NewsFilter.shouldHide(it) }.filter { !viewModel.excludedNewsIds.contains(it.newsId) })
            continueList.forEach { viewModel.historyNewsIds.add(it.newsId) }
            // postValue lets this suspend path publish from a background thread.
            viewModel.newsList.postValue(continueList);
        } else {
            val continueNews = viewModel.newsRepository.queryContinueNews(news, parameter);
            val continueList = ArrayList<News>();
            continueList.addAll(continueNews.filter { parameter.conditionType == "historyToday" || !NewsFilter.shouldHide(it) }.filter { !viewModel.excludedNewsIds.contains(it.newsId) })
            continueList.forEach { viewModel.historyNewsIds.add(it.newsId) }
            viewModel.newsList.postValue(continueList);
        }
    }
}
