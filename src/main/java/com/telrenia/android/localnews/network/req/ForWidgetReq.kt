/*
 * Carries only a limit count, which is zero unless the caller sets one.
 */
package com.telrenia.android.localnews.network.req

class ForWidgetReq(val limit: Int = 0)
