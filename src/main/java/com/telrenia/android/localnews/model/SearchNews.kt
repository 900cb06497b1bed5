/*
 * Stores a news id together with a search key and link URL as one search_news row.
 */
package com.telrenia.android.localnews.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "search_news")
data class SearchNews(
    @ColumnInfo(name = "news_id") var newsId: Long = 0,
    @ColumnInfo(name = "search_key", defaultValue = "") var searchKey: String = "",
    @ColumnInfo(name = "link_url", defaultValue = "") var linkUrl: String = "",
) {
    /**
     * Kept out of the constructor, so copy() yields 0 and Room inserts the copy as a new row
     * instead of replacing the old one.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id", defaultValue = "0")
    var id: Long = 0
}
