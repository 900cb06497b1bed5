/*
 * Pairs a city id with a category id, both empty or zero by default.
 */
package com.telrenia.android.localnews.network.req

class ConsumeReq(val cityId: String = "", val categoryId: Int = 0)
