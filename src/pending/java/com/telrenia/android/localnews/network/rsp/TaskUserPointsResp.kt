package com.telrenia.android.localnews.network.rsp

import serialization.SerializedName

/**
 * userPoints may be null; addPoint is a plain non-null Int.
 */
data class TaskUserPointsResp(
    @SerializedName("user_points")
    val userPoints: UserPoints?,
    @SerializedName("add_points")
    val addPoint: Int,
)
