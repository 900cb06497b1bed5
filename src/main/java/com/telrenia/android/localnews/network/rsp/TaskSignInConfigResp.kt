/*
 * Holds the sign-in configuration with the user's status. isError flags a response that lacks
 * either part, and getTodayPoints picks that day's reward from the current sign-in day.
 */
package com.telrenia.android.localnews.network.rsp

import com.google.gson.annotations.SerializedName

data class TaskSignInConfigResp(
    @SerializedName("sign_in_config")
    val signInConfig: SignInConfig?,
    @SerializedName("user_status")
    var userStatus: SignInUserStatus?,
) {

    /**
     * Gives an empty response, for which isError is true and getTodayPoints returns 0.
     */
    constructor() : this(null, null)

    fun isError(): Boolean {
        return signInConfig == null || userStatus == null
    }

    fun getTodayPoints(): Int {
        // A day outside 1 to 7, a null status or a null config all give 0; for example, signInDay
        // 3 returns day3Points.
        return when (userStatus?.signInDay) {
            1 -> signInConfig?.day1Points
            2 -> signInConfig?.day2Points
            3 -> signInConfig?.day3Points
            4 -> signInConfig?.day4Points
            5 -> signInConfig?.day5Points
            6 -> signInConfig?.day6Points
            7 -> signInConfig?.day7Points
            else -> null
        } ?: 0
    }
}
