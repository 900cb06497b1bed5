/*
 * Puts the activity's dataId and type into a parameter map and sends the daily-top list request
 * through UserApiHolder, returning its ApiResult.
 */
package ui.home.news

import api.UserApiHolder
import app.api.ApiResult
import com.telrenia.android.localnews.network.rsp.BaseResponse
import com.telrenia.android.localnews.network.rsp.ListenNewsListResp
import com.telrenia.android.localnews.ui.home.news.ListenNewsDetailActivity

suspend fun ListenNewsDetailActivity.fetchListenNews(): ApiResult<BaseResponse<ListenNewsListResp>> {
    val params = hashMapOf<String, Any>()
    params["data_id"] = dataId
    params["type"] = type
    return UserApiHolder.request { fetchDailyTopNewsList(params) }
}
