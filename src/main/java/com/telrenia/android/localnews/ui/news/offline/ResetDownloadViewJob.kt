/*
 * After a 300 ms pause, resets the download controls on the main thread, then starts reloading
 * offline news in the app-wide scope without waiting for it to finish.
 */
package com.telrenia.android.localnews.ui.news.offline

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.news.util.NewsCoroutines.appScope

internal suspend fun OfflineNewsActivity.resetDownloadViewJob() {
    delay(300L)
    withContext(Dispatchers.Main) {
        resetDownloadViewUiJob()
    }
    viewModel.apply {
        appScope.launch {
            loadOfflineNewsCoroutine()
        }
    }

}
