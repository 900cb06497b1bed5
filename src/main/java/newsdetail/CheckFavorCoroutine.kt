/*
 * Asks the user API whether a news item is collected under the given type and posts the isFavor
 * answer to the view model's favorResult.
 */
package newsdetail

import api.UserApiHolder
import com.telrenia.android.localnews.network.req.CommonNewsIdReq

/**
 * 检查收藏
 * @param newsId 新闻id
 * @param type 收藏类型
 */
suspend fun checkFavor(
    newsId: Long?, type: Int, newsDetailViewModel: NewsDetailViewModel
) {
    val apiFlows = UserApiHolder.flowResp {
        checkCollectionStatusRx(CommonNewsIdReq(newsId!!, type))
    }
    UserApiHolder.sendFlow(apiFlows) {
        newsDetailViewModel.favorResult.postValue(it.isFavor)
    }
}
