package com.telrenia.android.localnews.network.req

/** A list of cities from the city search or location list. */
class CityResponse<T>(val list: List<T> = emptyList())
