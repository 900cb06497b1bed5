/*
 * Fetches the share link for the current news and returns an empty string when the response has
 * none.
 */
package com.telrenia.android.localnews.ui.share

import api.UserApiHolder
import com.telrenia.android.localnews.network.req.GetShareUrlReq

suspend fun requestShareUrl(activity: ShareAppActivity, type: String): String {
    // Without news, the request still goes out with newsId -1 and objType 0. The request carries
    // objType plus one, so a stored type of 2 is sent as 3.
    val newsId = activity.viewModel.shareState.value?.news?.newsId ?: -1L
    val objType = activity.viewModel.shareState.value?.news?.objType ?: 0
    val result = UserApiHolder
        .request {
            fetchShareUrl(
                GetShareUrlReq(
                    objType + 1,
                    newsId,
                    type
                )
            )
        }
    val data = result.data?.data
    result.error?.toString()
    data?.shareUrl
    return data?.shareUrl
        .orEmpty()
}
