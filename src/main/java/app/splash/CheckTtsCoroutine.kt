/*
 * Starts text-to-speech setup on the IO scope unless the stored isPlayTTS flag is true, and a
 * failed MMKV read counts as false.
 */
package app.splash

import app.news.util.DeviceUtils
import app.news.util.TtsUtil
import app.news.util.NewsCoroutines
import com.telrenia.android.localnews.NewsApplication
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.launch

fun checkTtsCoroutine() {
    val tts = try {
        MMKV.defaultMMKV().decodeBool("isPlayTTS", false)
    } catch (e: Exception) {
        e.toString()
        false
    }
    if (tts) {
        return
    }
    val application = NewsApplication.getApplication()
    // Device utilities are initialised on the calling thread, before the background TTS launch.
    DeviceUtils.initialize()
    NewsCoroutines.ioScope.launch {
        TtsUtil.initTextToSpeech(application, null)
    }
}
