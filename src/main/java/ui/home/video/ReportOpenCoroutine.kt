/*
 * Reports that a news item was opened by sending its identifiers, tags and viewing time as one
 * parameter map through the user API.
 */
package ui.home.video

import api.UserApiHolder
import com.telrenia.android.localnews.model.News

suspend fun reportOpen(news: News, second: Long) {
    UserApiHolder.run {
        sendFlow(flowResp {
            openNewsByParamsRx(
                HashMap<String, Any>().apply {
                    put("obj_type", news.objType)
                    put("news_id", news.newsId)
                    // type and source are fixed values, the same on every call, while second comes
                    // from the caller.
                    put("type", 3)
                    put("category_id", news.categoryId)
                    put("tags", news.tags)
                    put("source", 9)
                    put("second", second)
                }
            )
        })
    }
}
