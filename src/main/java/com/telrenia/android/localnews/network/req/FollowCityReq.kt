/*
 * Names a city id and a follow value, both empty or zero by default.
 */
package com.telrenia.android.localnews.network.req

class FollowCityReq(val cityId: String = "", val follow: Int = 0)
