/*
 * Reads the video_template.html asset as UTF-8 into template once, and later calls return early
 * while template is non-empty.
 */
package ui.home.video

import com.telrenia.android.localnews.NewsApplication
import java.io.InputStreamReader

object VideoTemplateLoader {
    val ids = arrayListOf<Long>()
    var template: String = ""

    fun loadTemplate() {
        try {
            if (template.isNotEmpty()) {
                return
            }
            NewsApplication.getApplication().assets?.open("video_template.html")?.let {
                val reader = InputStreamReader(it, Charsets.UTF_8)
                template = reader.buffered().use {
                    it.readText()
                }
            }
        } catch (error: Throwable) {
            error.printStackTrace()
            error.message
        }
    }
}
