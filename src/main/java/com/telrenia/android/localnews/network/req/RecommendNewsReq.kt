package com.telrenia.android.localnews.network.req

import com.telrenia.android.localnews.model.City

/** Asks for recommended news; act names the kind, and the optional fields narrow it. */
class RecommendNewsReq(val act: Int = 0, val pageKey: Int = 0, val limit: Int = 0) {
    var cityId: String? = null
    var city: City? = null
    var mediaId: Int? = null
    var cid: Int? = null
    var keyWord: String? = null
}
