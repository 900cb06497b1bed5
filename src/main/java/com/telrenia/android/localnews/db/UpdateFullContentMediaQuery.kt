/*
 * Works like UpdateFullContentLinkQuery but leaves link_url and news_source_title alone. Bind
 * full_content, media_home_url, media_name and media_icon_url at 1 to 4, and news_id at 5.
 */
package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 *  更新全文+媒体信息
 *  Update full content + media information
 */
class UpdateFullContentMediaQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "UPDATE news SET full_content = ?, media_home_url =?, media_name =?, media_icon_url=? WHERE news_id = ?"
    }
}
