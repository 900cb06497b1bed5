package app.newssearch

import android.text.TextUtils
import api.UserApiHolder
import app.repository.db.NewsRepository
import com.google.gson.reflect.TypeToken
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsMedia
import com.telrenia.android.localnews.model.SearchVideoNews
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.req.RecommendMediaReq
import com.tencent.mmkv.MMKV
import json.GsonProvider
import kotlinx.coroutines.flow.first

/**
 * The search screen's data: the stored search history (the MMKV array that AddSearchHistory
 * writes) and the server's searches of news, media and short videos, one page each.
 */
class SearchRepository {

    /** The stored history, newest first: "<key>_array_index" holds the count, "<key>N" each entry. */
    fun searchLocalHistory(): List<String> {
        val key = "key_cache_search_history_list"
        val mmkv = MMKV.defaultMMKV()
        val list = ArrayList<String>()
        for (pos in 0 until mmkv.decodeInt(key + "_array_index")) {
            val value = mmkv.decodeString(key + pos)
            if (!TextUtils.isEmpty(value)) {
                list.add(GsonProvider.getGson().fromJson(value, object : TypeToken<String>() {}.type))
            }
        }
        return list
    }

    private fun params(keyword: String, page: Int, token: String) =
        hashMapOf<String, Any>("keyword" to keyword, "page" to page, "token" to token)

    suspend fun searchNews(keyword: String, page: Int, token: String, isTags: Boolean): PageResponse<News>? =
        UserApiHolder.flowResp {
            searchNewsInfoRx(params(keyword, page, token).apply { if (isTags) put("tags", keyword) })
        }.first().data

    suspend fun searchMedia(keyword: String, page: Int): PageResponse<NewsMedia>? =
        UserApiHolder.flowResp { searchMediaInfoRx(params(keyword, page, "")) }.first().data

    /**
     * A page of the video search. Its videos are stored under the keyword (search_video_news, the
     * first page replacing the stored results), where a video opened from the results pages on.
     */
    suspend fun searchVideo(keyword: String, page: Int, token: String): PageResponse<News>? =
        UserApiHolder.flowResp { searchShortVideoRx(params(keyword, page, token)) }.first().data?.also { result ->
            val db = NewsRepository.instance.newsDb
            if (page == 1) db.searchVideoNewsDao().clearAll()
            result.list.forEach { NewsRepository.instance.saveNews(it, false, false) }
            db.searchVideoNewsDao().insertAll(result.list.map { SearchVideoNews(it.newsId, keyword) })
        }

    /** Sends a media the user misses to the editors; true when the server took it. */
    suspend fun recommendMedia(name: String): Boolean =
        UserApiHolder.flowResp { recommendNewsMediaRx(RecommendMediaReq(name)) }.first().isCodeOk()
}
