package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * 更新选举状态 选举喜欢状态
 * Update election status, election like status
 */
class UpdateElectionContentLikedQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    /**
     * Bind 1 is election_content, bind 2 is is_liked, and bind 3 is the news_id.
     */
    override fun createQuery(): String {
        return "UPDATE news SET election_content = ?,is_liked=?  WHERE news_id = ?"
    }
}
