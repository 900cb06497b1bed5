/*
 * Sends the deep link, channel and the Analytics.camp() value to fetchDeepLinkNews through
 * UserApiHolder.request, reading the response data only when error is null.
 */
package app.news.util

import api.UserApiHolder
import app.api.ApiService

class DeepLinkReporter(private val deepLink: String, private val channel: String) {
    suspend fun report() {
        val params = HashMap<String, Any>()
        params["deep_link"] = deepLink
        params["channel"] = channel
        params["camp"] = Analytics.camp()
        params.toString()
        if (params.isEmpty()) return
        val resp = UserApiHolder.request { fetchDeepLinkNews(params) }
        if (resp.error == null) {
            resp.data
        }
    }
}
