/*
 * Turns an article into audio files one chunk at a time for AudioService. Each finished utterance
 * has a numeric chunk id, and its completion writes the next text chunk to a file, so the chain
 * moves forward one chunk per onDone. All shared state is kept in AudioService's static fields,
 * and the other callbacks do nothing.
 */
package com.telrenia.android.localnews.service

import app.news.util.TtsUtil

class AudioTtsCallback(val service: AudioService) : TtsUtil.TtsCallback {
    override fun onStart(utteranceId: String) { }

    override fun onDone(utteranceId: String) {
        // Utterance ids must be numeric, otherwise toInt throws. Finishing id N writes
        // textChunks[N] as "<newsId>-<N+1>" with id N+1; for example, id 2 gives "<newsId>-3" and
        // later onDone("3").
        val index = utteranceId.toInt()

        // Id 0 comes from initAudioParagraph. Its completion resets paragraphIndex and plays
        // sessionTag when it is not empty.
        if (index == 0) {
            AudioService.paragraphIndex = 0

            AudioService.sessionTag?.let {
                if (it.isNotEmpty()) {
                    service.playAudio(it)
                }
            }

            AudioService.currentNews?.let { news ->
                if (!AudioService.textChunks.isEmpty()) {
                    AudioService.textChunks[index]?.let {
                        val file = TtsUtil.speakToFile(
                            it,
                            AudioService.audioCacheDir,
                            "${news.newsId}-${index + 1}",
                            (index + 1).toString()
                        )
                        if (file != null) {
                            AudioService.audioFiles.add(file)
                        }
                    }
                }
            }

        } else {
            // The size check ends the chain: with 4 chunks, onDone("4") writes nothing.
            AudioService.currentNews?.let { news ->
                if (index < AudioService.textChunks.size) {
                    AudioService.textChunks[index]?.let {
                        val file = TtsUtil.speakToFile(
                            it,
                            AudioService.audioCacheDir,
                            "${news.newsId}-${index + 1}",
                            (index + 1).toString()
                        )
                        if (file != null) {
                            AudioService.audioFiles.add(file)
                        }
                    }
                }
            }
        }
    }

    override fun onStop(utteranceId: String) { }

    override fun onError(utteranceId: String) { }

    override fun onRangeStart(utteranceId: String) { }
}
