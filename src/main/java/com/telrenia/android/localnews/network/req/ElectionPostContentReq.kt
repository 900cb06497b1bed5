package com.telrenia.android.localnews.network.req

/** An election discussion post: its text, the city it is about and the camp (PoliticalParty code) it backs. */
class ElectionPostContentReq(
    val content: String = "",
    val serviceCityId: String = "",
    val cityName: String = "",
    val camp: Int = 0,
)
