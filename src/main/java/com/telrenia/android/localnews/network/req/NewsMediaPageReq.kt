/*
 * A request naming a media id, a page number and a label.
 */
package com.telrenia.android.localnews.network.req

class NewsMediaPageReq(val mediaId: Int = 0, val page: Int = 0, val label: String = "")
