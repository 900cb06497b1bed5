package com.telrenia.android.localnews.network.rsp

import com.google.gson.annotations.SerializedName

/** The points a sign-in earns on each day of the seven-day streak. */
class SignInConfig(
    @SerializedName("day1_points") val day1Points: Int = 0,
    @SerializedName("day2_points") val day2Points: Int = 0,
    @SerializedName("day3_points") val day3Points: Int = 0,
    @SerializedName("day4_points") val day4Points: Int = 0,
    @SerializedName("day5_points") val day5Points: Int = 0,
    @SerializedName("day6_points") val day6Points: Int = 0,
    @SerializedName("day7_points") val day7Points: Int = 0,
)
