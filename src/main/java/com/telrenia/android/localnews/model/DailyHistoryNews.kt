/*
 * Room entity with one row in daily_history_news per pair of news id and daily time.
 */
package com.telrenia.android.localnews.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "daily_history_news")
data class DailyHistoryNews(
    @ColumnInfo(name = "news_id")
    val newsId: Long,
    @ColumnInfo(name = "daily_time")
    val dailyTime: Long
) {
    /**
     * While this is 0, Room generates the key on insert. It is outside the constructor, so equals
     * and copy ignore it.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0
}
