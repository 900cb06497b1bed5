/*
 * Holds PushConfig rows looked up by key plus Int type, null when absent, with bulk insert,
 * queryAll and deleteAll.
 */
package app.news.dao

import com.telrenia.android.localnews.model.PushConfig

interface PushConfigDao {

    suspend fun queryByKey(configKey: String, configType: Int): PushConfig?

    suspend fun queryAll(): List<PushConfig>

    suspend fun insertAll(pushConfigs: List<PushConfig>)

    suspend fun deleteAll()
}
