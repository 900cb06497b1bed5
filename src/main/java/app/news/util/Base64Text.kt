package app.news.util

import android.util.Base64

/** Reads the Base64 payloads that deep links carry. */
object Base64Text {
    /** Decodes standard Base64 text into a UTF-8 string; malformed text throws. */
    @JvmStatic
    fun decodeToString(text: String): String = String(Base64.decode(text, Base64.DEFAULT), Charsets.UTF_8)
}
