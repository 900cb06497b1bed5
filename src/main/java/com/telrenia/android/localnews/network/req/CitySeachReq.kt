/*
 * Carries a single keyword, which is empty unless the caller sets one.
 */
package com.telrenia.android.localnews.network.req

class CitySeachReq(val keyword: String = "")
