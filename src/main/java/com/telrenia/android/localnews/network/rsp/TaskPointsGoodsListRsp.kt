/*
 * Holds one entry of a points goods list, deserialized from JSON by field name. Every field is
 * nullable, and name and description can be reassigned after parsing.
 */
package com.telrenia.android.localnews.network.rsp

import com.google.gson.annotations.SerializedName

data class TaskPointsGoodsListRsp(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("item_id")
    val itemId: String?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("description")
    var description: String?,
    @SerializedName("points")
    val points: Long?,
    @SerializedName("power_type")
    val powerType: Int?,
    @SerializedName("day_type")
    val dayType: Int?,
    @SerializedName("price")
    val price: String?,
)
