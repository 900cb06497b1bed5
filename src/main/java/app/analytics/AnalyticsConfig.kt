package app.analytics

import app.news.util.PreferenceStore

/** The ids the analytics reports carry: the signed-in user's (kept as "ana.userId"), the game and app ids. */
object AnalyticsConfig {
    var userId: String? = null
        get() = field ?: PreferenceStore.getString("ana.userId").also { field = it }

    var gameId: String? = null

    var appId: String? = null
}
