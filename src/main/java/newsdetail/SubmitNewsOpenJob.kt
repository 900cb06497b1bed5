/*
 * Reports that a news item was opened. It builds a NewsOpenReq from the news fields plus a numeric
 * source code, wraps the openNewsRx call in a flow with flowResp and sends it with sendFlow.
 */
package newsdetail

import api.UserApiHolder
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.NewsOpenReq

class SubmitNewsOpenJob(
    private val news: News,
    private val viewModel: NewsDetailViewModel,
    private val source: String,
    private val sourceTag: String?
) {
    suspend fun run() {
        val flow = UserApiHolder.flowResp {
                val newsId = news.newsId
                val objType = news.objType
                // Checks run in order: voice 4, video 3, text 1, otherwise 2. So news flagged both
                // voice and video gets 4.
                val newsFormat = if (news.isVoiceNews) 4 else if (news.isVideoNews) 3 else if (news.isTextNews) 1 else 2
                val categoryId = news.categoryId
                val tags = news.tags
                // Push sources give 10 for sourceTag 15, 16 or 17 and 2 otherwise, null included.
                // Unknown sources give 0, and matching is case-sensitive, so "LOCAL" gives 0.
                val openFrom =when (source) {
                "Push", "FcmPush","CustomizePush","News_mostdiscussed_Push" -> when (sourceTag) {
                        "15" -> 10
                        "16" -> 10
                        "17" -> 10
                        else -> 2
                    }
                    "Local", "local" -> 6
                    "Foryou", "foryou" -> 4
                    "Topic", "topic" -> 5
                    "NotificationBar" -> 1
                    "Search", "search" -> 3
                    "ForYou-Top", "top" -> 8
                    "Weather", "weather" -> 7
                    "today" -> 9
                    else -> 0
                }
                openNewsRx(NewsOpenReq(newsId, objType, newsFormat, categoryId, tags, openFrom))
            }
        UserApiHolder.sendFlow(flow)
    }
}
