/*
 * Forwards text-to-speech progress callbacks to whatever callback is currently stored in
 * TtsUtil.listener, and does nothing when none is set. Extra arguments, such as the range
 * positions, frame and interrupted flag, are dropped.
 */
package app.news.util

import android.speech.tts.UtteranceProgressListener

class TtsProgressListener : UtteranceProgressListener() {
    override fun onDone(utteranceId: String) {
        TtsUtil.listener?.onDone(utteranceId)
    }

    override fun onError(utteranceId: String) {
        TtsUtil.listener?.onError(utteranceId)
    }

    override fun onRangeStart(utteranceId: String, start: Int, end: Int, frame: Int) {
        TtsUtil.listener?.onRangeStart(utteranceId)
    }

    override fun onStart(utteranceId: String) {
        TtsUtil.listener?.onStart(utteranceId)
    }

    override fun onStop(utteranceId: String, interrupted: Boolean) {
        TtsUtil.listener?.onStop(utteranceId)
    }
}
