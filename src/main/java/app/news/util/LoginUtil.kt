/*
 * Resets locally stored news, cache, preference and media state in one suspending pass. cleanData
 * runs its steps in a fixed order, and calls cleanMediaFollow only when the stored media filter
 * type is 1. cleanMediaFollow clears the city collections under a lock, zeroes two media counters
 * and clears followed media through the shared repository.
 */
package app.news.util

import app.meltevan.AppStartManager
import app.repository.db.NewsRepository
import app.task.NewsMediaRequestTask
import city.CityRepository
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.db.NewsDb
import com.tencent.mmkv.MMKV
import java.io.File
import notification.NotificationFactory
import com.blankj.utilcode.util.FileUtils

object LoginUtil {
    
    val repository = NewsRepository.instance
    
    suspend fun cleanData() {
        // The history-open time is written as 0 rather than removed, and a failure here is
        // swallowed so the rest of the cleanup still runs.
        try {
            MMKV.defaultMMKV().encode("key_last_check_history_news_open_time", 0L)
        } catch (e: Exception) {
            e.toString()
        }
        // Throwable is caught, not just Exception, so even an error while clearing history does
        // not skip the later steps.
        try {
            repository.newsDb.getLocalNewsDao().clearHistoryNews()
        } catch (ignore: Throwable) {
            // ignore
        }
        AppStartManager.reset()
        val db = NewsDb.getInstance(NewsApplication.INSTANCE)
        // A new repository over the database singleton does the cache clear, separate from the
        // repository field.
        val repo = NewsRepository(db)
        repo.clearCache()
        val file = File("${NewsApplication.INSTANCE.cacheDir.absolutePath}${File.separator}temp_share_image")
        FileUtils.delete(file)
        PreferenceStore.putString("key_local_service", null)
        PreferenceStore.putObject("key_consume_category", emptyList<Any>())
        // Only filter type 1 resets the media request sequence and follow state; any other stored
        // value leaves them as they are.
        when (PreferenceStore.getInt("media_show_filter_type")) {
            1 -> {
                PreferenceStore.putInt("media_req_sequence", 0)
                cleanMediaFollow()
            }
        }
        NewsDb.getInstance(NewsApplication.INSTANCE).getSourceDao().clearAll()
        PreferenceStore.putLong("key_category_last_update_time_v2", 0L)
        NotificationFactory.clear()
        PreferenceStore.remove("history_select_city")
        PreferenceStore.remove("key_for_open_screen_token")
        val pendingTasks = app.task2.pendingTasks
        PreferenceStore.remove("MMKV_KEY_CACHE_USER_ONLY_POINTS")
        PreferenceStore.remove("mmkv_key_cache_user_task_sign_in_config")
        PreferenceStore.remove("mmkv_key_cache_user_task_sign_in_sync_time")
        PreferenceStore.remove("mmkv_key_cache_user_task_point_goods_list")
        PreferenceStore.remove("mmkv_key_cache_user_task_point_goods_list_sync_time")
        PreferenceStore.remove("mmkv_key_cache_currency_info")
        PreferenceStore.remove("mmkv_key_last_sync_currency_info_time")
        BlockUserHelper.clear()
    }
    
    suspend fun cleanMediaFollow() {
        // Both city collections are cleared while holding the itemList monitor, so code locking
        // the same list sees both cleared or neither.
        synchronized(CityRepository.itemList) {
            CityRepository.itemList.clear()
            CityRepository.itemCache.clear()
        }
        try {
            MMKV.defaultMMKV().encode("key_media_fresh_time", 0L)
        } catch (e: Exception) {
            e.toString()
        }
        try {
            MMKV.defaultMMKV().encode("media_follow_req_sequence", 0L)
        } catch (e: Exception) {
            e.toString()
        }
        NewsRepository.instance.clearFollowedMedia()
        NewsMediaRequestTask.TAG
    }
}
