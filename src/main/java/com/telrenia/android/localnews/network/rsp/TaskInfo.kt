package com.telrenia.android.localnews.network.rsp

import com.google.gson.annotations.SerializedName

/**
 * The task center's data. /api/task/currencyInfo sends it too: how many points make one unit of
 * money (charge_rate) and that money's symbol.
 */
class TaskInfo(
    @SerializedName("charge_rate") val chargeRate: Int = 0,
    val symbol: String = "",
)
