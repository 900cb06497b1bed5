package com.telrenia.android.localnews.network.rsp

import com.google.gson.annotations.SerializedName

/** The user's sign-in streak: the day of the streak (1 to 7) and whether today is signed (1). */
class SignInUserStatus(
    @SerializedName("sign_in_day") val signInDay: Int = 0,
    @SerializedName("is_today_done") val isTodayDone: Int = 0,
)
