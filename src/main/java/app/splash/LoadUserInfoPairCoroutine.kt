package app.splash

import com.telrenia.android.localnews.network.rsp.BaseResponse

// Pairs the data of both responses.
suspend fun loadUserInfoPair(user: BaseResponse<*>, power: BaseResponse<*>): Pair<*, *> {
    // The pair holds the user data first, then the power data.
    return Pair(user.data, power.data)
}
