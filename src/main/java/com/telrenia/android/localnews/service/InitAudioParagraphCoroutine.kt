/*
 * Starts the chunk chain by writing the first text chunk as "<newsId>-0" with id "0", keeping any
 * non-null result as sessionTag.
 */
package com.telrenia.android.localnews.service

import app.news.util.TtsUtil

fun initAudioParagraph() {
    val news = AudioService.currentNews ?: return
    val sessId = TtsUtil.speakToFile(
            AudioService.textChunks.first(),
            AudioService.audioCacheDir,
            "${news.newsId}-0",
            "0"
        )
    if (sessId != null) {
        AudioService.sessionTag = sessId
    }
}
