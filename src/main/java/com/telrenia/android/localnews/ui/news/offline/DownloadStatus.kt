package com.telrenia.android.localnews.ui.news.offline

/** Whether the offline download is running. */
object DownloadStatus {
    @Volatile
    var isDownloading: Boolean = false
}
