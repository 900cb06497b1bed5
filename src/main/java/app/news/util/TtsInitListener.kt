/*
 * Finishes TextToSpeech setup for TtsUtil. On success it requires the Google TTS engine and a
 * usable language from TtsUtil.getLocale, then attaches a progress listener. Each outcome is
 * reported to the optional callback first and then stored as isPlayTTS in MMKV, which is true only
 * on full success.
 */
package app.news.util

import android.speech.tts.TextToSpeech
import com.tencent.mmkv.MMKV

class TtsInitListener(private val callback: TtsUtil.TtsInitCallback?) :
    TextToSpeech.OnInitListener {

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            var hasSupportEngines = false
            // Any installed engine other than com.google.android.tts counts as unsupported, even
            // though initialization succeeded.
            for (info in TtsUtil.tts!!.engines) {
                if (info.name == "com.google.android.tts") {
                    hasSupportEngines = true
                    break
                }
            }
            if (!hasSupportEngines) {
                callback?.onInitialized(false)
                try {
                    MMKV.defaultMMKV().encode("isPlayTTS", false)
                } catch (t: Exception) {
                    t.toString()
                }
                return
            }
            val result = TtsUtil.tts!!.setLanguage(
                TtsUtil.getLocale()
            )
            // Missing voice data and an unsupported language both mean speech can't play, so both
            // disable TTS.
            if (result == TextToSpeech.LANG_NOT_SUPPORTED || result == TextToSpeech.LANG_MISSING_DATA) {
                callback?.onInitialized(false)
                try {
                    MMKV.defaultMMKV().encode("isPlayTTS", false)
                } catch (t: Exception) {
                    t.toString()
                }
                return
            } else {
                TtsUtil.tts?.setOnUtteranceProgressListener(TtsProgressListener())
                callback?.onInitialized(true)
                try {
                    MMKV.defaultMMKV().encode("isPlayTTS", true)
                } catch (t: Exception) {
                    t.toString()
                }
            }
        } else {
            // Clears the shared instance so a failed engine is not left in TtsUtil.tts.
            TtsUtil.tts = null
            callback?.onInitialized(false)
            try {
                MMKV.defaultMMKV().encode("isPlayTTS", false)
            } catch (t: Exception) {
                t.toString()
            }
        }
    }
}
