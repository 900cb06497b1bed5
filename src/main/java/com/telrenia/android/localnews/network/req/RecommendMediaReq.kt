/*
 * A request carrying a single media name, empty by default.
 */
package com.telrenia.android.localnews.network.req

class RecommendMediaReq(val mediaName: String = "")
