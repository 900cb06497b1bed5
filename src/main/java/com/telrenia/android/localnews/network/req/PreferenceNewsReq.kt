/*
 * A request pairing a category id with a token string.
 */
package com.telrenia.android.localnews.network.req

class PreferenceNewsReq(val categoryId: Int = 0, val token: String = "")
