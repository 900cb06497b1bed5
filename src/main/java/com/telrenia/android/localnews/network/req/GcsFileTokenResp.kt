/*
 * Holds a url and a file name, both empty strings by default.
 */
package com.telrenia.android.localnews.network.req

class GcsFileTokenResp(val url: String = "", val fileName: String = "")
