/*
 * One today_news row: a news id and a group number, which defaults to 0.
 */
package com.telrenia.android.localnews.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "today_news")
data class TodayNews(
    @ColumnInfo(name = "news_id") var newsId: Long = 0,
    @ColumnInfo(name = "group", defaultValue = "0") var group: Int = 0,
) {
    /**
     * Generated on insert and left out of data-class equality, so two rows with equal fields
     * compare equal.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0
}
