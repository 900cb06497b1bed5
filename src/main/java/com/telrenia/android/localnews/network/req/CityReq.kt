package com.telrenia.android.localnews.network.req

/** Names the city a local-service list is asked for. */
class CityReq(val city: String = "", val cityId: String = "")
