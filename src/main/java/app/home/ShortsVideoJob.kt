/*
 * Fetches the short-video feed for a token, with refresh_mode fixed at 0.
 */
package app.home

import api.NewsApi

suspend fun NewsApi.shortsVideoJob(token: String): Any? {
    val params = HashMap<String, Any>()
    params["token"] = token
    params["refresh_mode"] = 0
    return fetchShortVideoFeed(params)
}
