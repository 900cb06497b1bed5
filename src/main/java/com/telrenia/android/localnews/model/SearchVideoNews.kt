/*
 * One search_video_news row pairing a news id with a search key.
 */
package com.telrenia.android.localnews.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "search_video_news")
data class SearchVideoNews(
    @ColumnInfo(name = "news_id") var newsId: Long = 0,
    @ColumnInfo(name = "search_key", defaultValue = "") var searchKey: String = "",
) {
    /**
     * A value of 0 makes Room generate the key; equals compares only newsId and searchKey.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0
}
