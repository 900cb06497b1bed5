/*
 * Suspends the caller until FeatureFlags reports that it is ready.
 */
package com.telrenia.android.localnews.ui.news.offline

internal suspend fun awaitSettingsCoroutine() {
    FeatureFlags.awaitReady()
}
