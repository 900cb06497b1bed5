/*
 * Asks the API for the favourite state of one news item, stores it on that item and rebinds its
 * collection view. The response handler writes news.collection before switching to the main
 * thread, so bindCollection reads the new value.
 */
package app.feed

import api.UserApiHolder
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.CommonNewsIdReq
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.CommonActionBinding

class CollectionStatusJob(
    private val news: News,
    private val adapter: VideoPagerAdapter,
    private val target: CommonActionBinding,
) {
    // Loads the favourite state of the news item and refreshes its collection view on the main thread.
    suspend fun execute() {
        UserApiHolder.sendFlow(
            UserApiHolder.flowResp {
                checkCollectionStatusRx(
                    CommonNewsIdReq(
                        news.newsId,
                        news.objType
                    )
                )
            }
        ) {
            news.collection = it.isFavor
            // View binding has to run on the Android main thread, while the response handler may
            // run on another dispatcher.
            withContext(Dispatchers.Main) {
                adapter.bindCollection(news, target)
            }
        }
    }
}
