/*
 * Holds the points balance after an award together with the amount added. addPoint is a non-null
 * Int, unlike userPoints.
 */
package com.telrenia.android.localnews.network.rsp

import com.google.gson.annotations.SerializedName

data class TaskUserPointsResp(
    @SerializedName("user_points")
    val userPoints: UserPoints?,
    @SerializedName("add_points")
    val addPoint: Int,
)
