/*
 * A plain paging request holding a page number and a limit, both zero by default.
 */
package com.telrenia.android.localnews.network.req

class PageReq(val page: Int = 0, val limit: Int = 0)
