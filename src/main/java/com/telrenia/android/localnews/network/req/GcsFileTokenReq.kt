/*
 * Carries a single file name, which is empty unless the caller supplies one.
 */
package com.telrenia.android.localnews.network.req

class GcsFileTokenReq(val fileName: String = "")
