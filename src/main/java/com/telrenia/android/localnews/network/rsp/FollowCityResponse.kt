package com.telrenia.android.localnews.network.rsp

import com.telrenia.android.localnews.model.City

/** The followed cities (/api/user/followCityListV2). */
class FollowCityResponse(val list: List<City>? = null)
