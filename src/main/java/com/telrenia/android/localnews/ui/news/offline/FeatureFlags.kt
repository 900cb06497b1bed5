package com.telrenia.android.localnews.ui.news.offline

/**
 * The download controls of the offline screens: the settings screen hides its Download button
 * while a download runs; the offline screen's button cancels a running download, else starts one.
 */
object FeatureFlags {
    val hideBottom: Boolean get() = DownloadStatus.isDownloading

    suspend fun awaitReady() {
        if (DownloadStatus.isDownloading) OfflineNewsManager.cancel() else OfflineNewsManager.update()
    }
}
