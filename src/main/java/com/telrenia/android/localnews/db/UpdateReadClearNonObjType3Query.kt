/*
 * Marks every row whose obj_type is not 3 as unread, the complement of ClearReadByObjTypeQuery.
 * Rows with a NULL obj_type match neither query.
 */
package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * 更新新闻阅读记录
 */
class UpdateReadClearNonObjType3Query(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "UPDATE news SET is_read = 0 WHERE obj_type != 3"
    }
}
