package com.telrenia.android.localnews.network.req

import com.telrenia.android.localnews.model.City

/** Reply of the city location lookup: the matched city and whether crime reports exist there. */
class CityLocationResponse(val city: City? = null, val reportFlag: Int? = null)
