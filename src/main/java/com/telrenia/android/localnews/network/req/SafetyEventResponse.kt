package com.telrenia.android.localnews.network.req

/** The safety events around a point, with the city they lie in and the time span they cover. */
class SafetyEventResponse<T>(
    val list: List<T>? = null,
    val city_id: String = "",
    val country: String = "",
    val admin_name: String = "",
    val city_name: String = "",
    val timezone: String = "",
    val postal_code: String? = null,
    val begin_time: Long = 0,
    val end_time: Long = 0,
)
