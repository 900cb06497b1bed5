package app.news.util

import app.bus.AppGlobals

/**
 * The category list bundled with the app (assets/news_categories.json), read when no list from the
 * backend is cached yet; null when the app ships none.
 */
object CategoryCacheUtil {
    fun cachedCategoryJson(): String? = try {
        AppGlobals.application.assets.open("news_categories.json").bufferedReader().use { it.readText() }
    } catch (e: Exception) {
        null
    }
}
