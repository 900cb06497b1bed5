/*
 * Loads recommended news into the view model's list, then maps the news type to a numeric action.
 * When fewer than ten items are left or the type is weather, it builds a server request with the
 * field that action needs and hands it to the view model.
 */
package newsdetail

import app.news.util.NewsFilter
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.RecommendNewsReq
import location.CityLocator

private suspend fun recommendNewsCoroutine(
    vm: NewsDetailViewModel, news: News, type: String?, keyword: String?, cid: Int, cityId: String?
) {
    val list = vm.newsRepository.getRecommendNewsList(news, type, keyword).filter {
        // Items are kept for historyToday even when NewsFilter would drop them.
        type == "historyToday" || NewsFilter.isFiltered(it).not()
    }
    vm.newsList.postValue(list)

    val count = list.size
    // An explicit type wins over the news item's own type, and any unknown type falls to action 6.
    val newsType = type ?: news.type
    // maps the news type to the recommend request action
    var act = when (newsType) {
        "local" -> {
            1
        }
        "preference" -> {
            2
        }
        "follow" -> {
            3
        }
        "media" -> {
            4
        }
        "hot_word", "today", "top", "push", "pop_recommend" -> {
            8
        }
        "search" -> {
            5
        }
        "topic" -> {
            9
        }
        "weather" -> {
            10
        }
        else -> {
            6
        }
    }

    // ask the server for more when too few local results are left, always for weather
    if (count < 10 || act == 10) {
        val request = RecommendNewsReq(act, 0, 10)
        when (act) {
            // Only actions 1, 2, 4, 5 and 10 add a field, so other actions send the bare request.
            1 -> {
                request.city = CityLocator.getCurrentCity()
            }
            4 -> {
                request.mediaId = news.mediaId
            }
            2 -> {
                request.cid = cid
            }
            5 -> {
                request.keyWord = keyword
            }
            10 -> {
                request.cityId = cityId
            }
        }
        vm.requestRecommendPage(request, news, type, keyword)
    }
}
