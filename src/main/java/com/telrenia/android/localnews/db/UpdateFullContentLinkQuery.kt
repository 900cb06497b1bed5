/*
 * Fills in the full content, link and source details of one row. Bind full_content,
 * media_home_url, media_name, media_icon_url, news_source_title and link_url at 1 to 6, and
 * news_id at 7.
 */
package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 *  更新全文+链接+来源信息
 *  Update full content + linkURL + media information
 */
class UpdateFullContentLinkQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "UPDATE news SET full_content = ?, media_home_url =?, media_name =?, media_icon_url=?, news_source_title =?, link_url =? WHERE news_id = ?"
    }
}
