/*
 * Carries a single token string, which is empty unless supplied.
 */
package com.telrenia.android.localnews.network.req

class FcmTokenReq(val token: String = "")
