package com.telrenia.android.localnews.network.rsp

import com.google.gson.annotations.SerializedName

/**
 * The task center's data: the task list (/api/task/taskList). /api/task/currencyInfo sends it too:
 * how many points make one unit of money (charge_rate) and that money's symbol.
 * Replaces src/main's TaskInfo when the knot comes in: TaskItem is not built before.
 */
class TaskInfo(
    val list: List<TaskItem> = emptyList(),
    @SerializedName("charge_rate") val chargeRate: Int = 0,
    val symbol: String = "",
)
