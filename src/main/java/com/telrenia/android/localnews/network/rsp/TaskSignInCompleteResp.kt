/*
 * Holds the result of a sign-in completion: the updated user points and the sign-in status. Either
 * may be absent.
 */
package com.telrenia.android.localnews.network.rsp

import com.google.gson.annotations.SerializedName

class TaskSignInCompleteResp(
    @SerializedName("user_points")
    val userPoints: UserPoints?,
    @SerializedName("user_status")
    var userStatus: SignInUserStatus?,
)
