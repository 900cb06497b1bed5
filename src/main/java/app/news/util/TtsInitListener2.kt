/*
 * Handles the TextToSpeech init result. On success it sets the language from TtsUtil; if that
 * language is usable, it attaches a progress listener and reports success. Otherwise it reports
 * failure. Each outcome writes the isPlayTTS flag to MMKV, and storage errors are swallowed.
 */
package app.news.util

import android.speech.tts.TextToSpeech
import com.tencent.mmkv.MMKV

public class TtsInitListener2(callback: TtsUtil.TtsInitCallback?) : TextToSpeech.OnInitListener {
  private val callback: TtsUtil.TtsInitCallback?

  init {
    this.callback = callback
  }

  public override fun onInit(status: Int) {
    // 0 is TextToSpeech.SUCCESS.
    if (status == 0) {
      // Assumes TtsUtil.tts is set once init succeeds; if it is null, this throws.
      val result: Int = TtsUtil.tts!!.setLanguage(TtsUtil.getLocale())
      // -1 and -2 are the missing-data and not-supported language results, both treated as
      // failure.
      if (result != -2 && result != -1) {
        TtsUtil.tts?.setOnUtteranceProgressListener(TtsProgressListener())
        this.callback?.onInitialized(true)

        try {
          MMKV.defaultMMKV().encode("isPlayTTS", true)
        } catch (e: Exception) {
          e.toString()
        }
      } else {
        this.callback?.onInitialized(false)

        try {
          MMKV.defaultMMKV().encode("isPlayTTS", false)
        } catch (e: Exception) {
          e.toString()
        }
      }
    } else {
      // On failed init the shared engine reference is cleared before reporting failure.
      TtsUtil.tts = null
      this.callback?.onInitialized(false)

      try {
        MMKV.defaultMMKV().encode("isPlayTTS", false)
      } catch (e: Exception) {
        e.toString()
      }
    }
  }
}
