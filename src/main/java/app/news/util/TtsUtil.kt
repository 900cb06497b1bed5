/*
 * Holds one shared text-to-speech engine and the callback that progress events are forwarded to,
 * and maps the user's app language to a speech locale. initTextToSpeech shuts down any existing
 * engine and builds a new one in an IO coroutine. It picks the Google engine package when
 * DeviceUtils reports Google Play. speakToFile synthesizes text into an mp3 path under a directory
 * it creates when needed, and starts the engine first if none exists.
 */
package app.news.util

import android.content.Context
import android.speech.tts.TextToSpeech
import com.telrenia.android.localnews.NewsApplication
import kotlinx.coroutines.launch
import language.LanguageHelper
import java.io.File
import java.util.Locale

object TtsUtil {
    var tts: TextToSpeech? = null
    var listener: TtsCallback? = null

    interface TtsCallback {
        fun onStart(utteranceId: String)
        fun onDone(utteranceId: String)
        fun onError(utteranceId: String)
        fun onStop(utteranceId: String)
        fun onRangeStart(utteranceId: String)
    }

    interface TtsInitCallback {
        fun onInitialized(success: Boolean)
    }

    /**
     * Any language code not listed falls back to Locale.US; for example, "pt_br" maps to pt-BR and
     * "fr" maps to Canadian French.
     */
    fun getLocale(): Locale {
        val userLanguage = LanguageHelper.getUserLanguage()
        return when (userLanguage) {
            "id" -> Locale("id", "ID")
            "es" -> Locale("es", "US")
            "fr" -> Locale.CANADA_FRENCH
            "pt_br" -> Locale("pt", "BR")
            "jp" -> Locale.JAPAN
            "hi" -> Locale("hi", "IN")
            "kr" -> Locale.KOREA
            else -> Locale.US
        }
    }

    fun initTextToSpeech(context: Context, callback: TtsInitCallback?) {
        DeviceUtils.isGooglePlay()
        // The engine is created away from the caller's thread, so right after this returns, tts
        // may still hold the old engine or null.
        NewsCoroutines.ioScope.launch {
            try {
                tts?.shutdown()
                if (DeviceUtils.isGooglePlay()) {
                    tts = TextToSpeech(context, TtsInitListener(callback), "com.google.android.tts")
                } else {
                    tts = TextToSpeech(context, TtsInitListener2(callback))
                }
            } catch (e: Throwable) {
            }
        }
    }

    fun speakToFile(
        content: CharSequence,
        audioDir: String,
        fileName: String,
        utteranceId: String
    ): String? {
        var result = 0
        val file = File(audioDir).apply {
            if (!exists()) {
                mkdirs()
            }
        }
        val realPath = "$audioDir/$fileName.mp3"
        val audioRealPath = File(realPath)
        val engine = tts
        if (engine == null) {
            // Engine not ready yet: initialize it and synthesize once initialization succeeds.
            initTextToSpeech(NewsApplication.INSTANCE, object : TtsInitCallback {
                override fun onInitialized(success: Boolean) {
                    if (success) {
                        val initializedEngine = tts
                        if (initializedEngine != null) {
                            result = initializedEngine.synthesizeToFile(content, null, audioRealPath, utteranceId)
                        }
                    }
                }
            })
        } else {
            result = engine.synthesizeToFile(content, null, audioRealPath, utteranceId)
        }
        // synthesizeToFile returns 0 (TextToSpeech.SUCCESS) when the request is queued. Because
        // result also starts at 0, the path is returned as well when synthesis was left to the
        // init callback.
        if (result == 0) {
            return realPath
        }
        return null
    }
}
