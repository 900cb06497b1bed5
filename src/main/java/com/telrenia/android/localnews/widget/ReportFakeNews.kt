/*
 * Reports a news item as untrue through one of three API calls, chosen by its object type.
 */
package com.telrenia.android.localnews.widget

import api.UserApiHolder
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum

class ReportFakeNews(val news: News) {
    suspend fun run() {
        UserApiHolder.request {
            val data = HashMap<String, String>()
            // Post and Discuss items send their user or election text as content, or an empty
            // string when it is absent. Every other type sends its link URL through
            // reportUntruthNews instead.
            if (news.objType == ObjTypeEnum.Post.type) {
                data.put("news_id", news.newsId.toString())
                data.put("content", news.userContent?.content ?: "")
                sendUgcContentFeedback(data)
            } else if (news.objType == ObjTypeEnum.Discuss.type) {
                data.put("news_id", news.newsId.toString())
                data.put("content", news.electionContent?.content ?: "")
                sendElectionContentFeedback(data)
            } else {
                data.put("news_id", news.newsId.toString())
                data.put("news_url", news.linkUrl)
                reportUntruthNews(data)
            }
        }
    }
}
