package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * 更新用户内容类型 用户内容喜欢 状态
 * Update user content type, user content like status
 * */
class UpdateUserContentLikedQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    /**
     * Bind 1 is the user_content value, bind 2 is is_liked, and bind 3 is the news_id.
     */
    override fun createQuery(): String {
        return "UPDATE news SET user_content = ?, is_liked=? WHERE news_id = ?"
    }
}
