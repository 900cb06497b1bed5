/*
 * A list of LocalService entries, empty rather than null by default.
 */
package com.telrenia.android.localnews.network.rsp

class LocalServiceResp(val list: List<LocalService> = emptyList())
