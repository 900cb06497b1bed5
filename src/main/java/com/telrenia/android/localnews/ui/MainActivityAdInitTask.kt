/*
 * Suspends the calling coroutine for ten seconds, then registers the ad platforms.
 */
package com.telrenia.android.localnews.ui

import ads.AdUtil
import kotlinx.coroutines.delay

class MainActivityAdInitTask() {
    suspend fun run() {
        delay(10000)
        AdUtil.registerAdPlatforms()
    }
}
