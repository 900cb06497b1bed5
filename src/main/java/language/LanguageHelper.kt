package language

import android.content.Context
import android.content.res.Configuration
import com.tencent.mmkv.MMKV
import java.util.Locale

/**
 * The app's display language, as the app's own codes ("en", "es", "fr", "jp", "kr", "pt_br",
 * "id", ...). The chosen code is kept in MMKV; without one, the device language is used when the
 * app has it, else "en". Contexts are wrapped so their resources use the chosen language.
 */
object LanguageHelper {
    private const val KEY_LANGUAGE = "key_user_app_language"
    private val supported = setOf("en", "es", "fr", "jp", "kr", "pt_br", "id", "hi")

    val instance: LanguageHelper get() = this

    /** The device locale, recorded at start-up. */
    private var defaultLocale: Locale = Locale.getDefault()

    @get:JvmName("userLanguageValue")
    val userLanguage: String get() = getUserLanguage()

    fun setDefaultLocale(locale: Locale) {
        defaultLocale = locale
    }

    private fun codeOf(locale: Locale): String {
        val code = when (locale.language) {
            "ja" -> "jp"
            "ko" -> "kr"
            "in", "id" -> "id"
            "pt" -> if (locale.country == "BR") "pt_br" else "en"
            else -> locale.language
        }
        return if (code in supported) code else "en"
    }

    fun localeOf(code: String): Locale = when (code) {
        "jp" -> Locale.JAPANESE
        "kr" -> Locale.KOREAN
        "pt_br" -> Locale("pt", "BR")
        "id" -> Locale("in", "ID")
        else -> Locale(code)
    }

    fun getUserLanguage(): String {
        val stored = try {
            MMKV.defaultMMKV().decodeString(KEY_LANGUAGE)
        } catch (e: Exception) {
            null
        }
        return if (stored.isNullOrEmpty()) codeOf(defaultLocale) else stored
    }

    fun getLanguage(): String = getUserLanguage()

    fun getCurrentLanguage(): String = getUserLanguage()

    /** Stores [language] and applies it to the process and to [context]'s resources. */
    fun changeLanguage(context: Context?, language: String?) {
        if (language.isNullOrEmpty()) return
        try {
            MMKV.defaultMMKV().encode(KEY_LANGUAGE, language)
        } catch (e: Exception) {
            e.toString()
        }
        val locale = localeOf(language)
        Locale.setDefault(locale)
        context?.resources?.let { res ->
            val config = Configuration(res.configuration)
            config.setLocale(locale)
            @Suppress("DEPRECATION")
            res.updateConfiguration(config, res.displayMetrics)
        }
    }

    /** A context whose resources use the user's language. */
    fun wrapContext(context: Context?): Context? {
        context ?: return null
        val config = Configuration(context.resources.configuration)
        config.setLocale(localeOf(getUserLanguage()))
        return context.createConfigurationContext(config)
    }
}
