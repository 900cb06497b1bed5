package template

import app.bus.AppGlobals
import java.io.InputStreamReader

/**
 * The HTML template of a news page (the asset news_template.html), read once and kept; the push
 * pages preload it while they show, so that the news they open is laid out at once.
 */
object HtmlTemplateSource {
    var template: String = ""

    /** Reads the template unless it is already held; a missing asset leaves it empty. */
    fun loadTemplate() {
        if (template.isNotEmpty()) return
        try {
            AppGlobals.application.assets.open("news_template.html").use {
                template = InputStreamReader(it, Charsets.UTF_8).readText()
            }
        } catch (error: Throwable) {
            error.toString()
        }
    }

    fun preload() = loadTemplate()
}
