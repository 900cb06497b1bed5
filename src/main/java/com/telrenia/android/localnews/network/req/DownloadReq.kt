/*
 * Carries only a limit count, which is zero unless set.
 */
package com.telrenia.android.localnews.network.req

class DownloadReq(val limit: Int = 0)
