/*
 * Holds a share address as a nullable string.
 */
package com.telrenia.android.localnews.network.rsp

class GetShareUrlResp(val shareUrl: String? = null)
