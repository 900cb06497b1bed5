/*
 * Requests the short-video feed with the given token and refresh_mode 0, and returns whatever the
 * API gives back.
 */
package newsdetail

import api.NewsApi
import com.telrenia.android.localnews.network.req.FullcontentBlock

suspend fun NewsApi.getShortsVideo(token: String): FullcontentBlock? {
    val map = hashMapOf<String, Any?>(
        "token" to token,
        "refresh_mode" to 0
    )
    return fetchShortVideoFeed(map)
}
