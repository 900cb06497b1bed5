package com.telrenia.android.localnews.network.req

/**
 * A third-party sign-in: type 1 Google account, 2 Facebook, 3 Google One Tap; the provider's
 * account id and the token or extra it gave (One Tap's id token, the Google photo URL).
 */
class LoginReq(val type: Int = 0, val token: String = "", val account: String = "")
