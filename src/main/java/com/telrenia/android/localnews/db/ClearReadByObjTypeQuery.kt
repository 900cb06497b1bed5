/*
 * Marks every row with obj_type 3 as unread and takes no arguments, so rows of any other obj_type
 * keep their is_read value.
 */
package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * 按类型清除阅读标记
 */
class ClearReadByObjTypeQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "UPDATE news SET is_read = 0 WHERE obj_type = 3"
    }
}
