/*
 * Declares suspending calls over FcmPush rows: insert one, read by key or by page, and delete by
 * key or tag, plus deleteAll and clearAll.
 */
package app.news.dao

import com.telrenia.android.localnews.model.FcmPush

interface FcmPushDao {

    suspend fun deleteByKey(key: String)

    suspend fun queryByKey(key: String): List<FcmPush>

    suspend fun deleteAll()

    suspend fun clearAll()

    suspend fun queryPage(page: Int): List<FcmPush>

    suspend fun deleteByTag(tag: String)

    suspend fun insert(push: FcmPush)
}
