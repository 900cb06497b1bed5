package app.home

import api.NewsApi
import java.util.HashMap

/**
 * Requests the ForYou top news list with an empty token and scene 2.
 */
internal class ForyouTopNewsFetcher {

    suspend fun fetch(api: NewsApi): Any? {
        // A new map is built on each call; token is always empty and scene is always 2.
        val map = HashMap<String, Any>().also {
            it["token"] = ""
            it["scene"] = 2
        }
        return api.fetchHotNews(params = map)
    }
}
