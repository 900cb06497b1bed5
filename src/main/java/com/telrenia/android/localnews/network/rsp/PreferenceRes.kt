/*
 * Wraps the User the reply returns, null by default.
 */
package com.telrenia.android.localnews.network.rsp

class PreferenceRes(val user: User? = null)
