/*
 * Sends completeSignIn through UserApiHolder.request and returns the wrapped ApiResult as is, with
 * no dispatcher switch or UI work.
 */
package app.task2

import app.api.ApiResult
import api.UserApiHolder
import com.telrenia.android.localnews.network.rsp.BaseResponse
import com.telrenia.android.localnews.network.rsp.TaskSignInCompleteResp

suspend fun fetchSignInCoroutine(): ApiResult<BaseResponse<TaskSignInCompleteResp>> {
    return UserApiHolder.request {
        completeSignIn()
    }
}
