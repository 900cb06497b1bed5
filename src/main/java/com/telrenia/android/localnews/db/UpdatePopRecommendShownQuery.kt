/*
 * Sets is_shown only when the row's type is 'pop_recommend'. Bind the value at 1 and news_id at 2;
 * a matching row of any other type stays unchanged.
 */
package com.telrenia.android.localnews.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * 更新热点信息显示状态
 */
class UpdatePopRecommendShownQuery(
    database: RoomDatabase
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        return "UPDATE news SET is_shown = ? WHERE news_id = ? and type='pop_recommend'"
    }
}
