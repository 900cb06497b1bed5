/*
 * Holds the optional AppConfig block, null when not set.
 */
package com.telrenia.android.localnews.network.rsp

class CommonConfig(val appConfig: AppConfig? = null)
