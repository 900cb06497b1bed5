/*
 * Replaces both image URLs of one row: img_url binds at 1, org_img_url at 2 and news_id at 3.
 * Swapping the first two arguments stores the URLs crosswise.
 */
package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * 更新图片Url
 * Update image URL
 * */
class UpdateImageUrlsQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "UPDATE news SET img_url = ? , org_img_url = ? WHERE news_id = ?"
    }
}
