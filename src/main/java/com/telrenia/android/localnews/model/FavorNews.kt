package com.telrenia.android.localnews.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favor_news")
data class FavorNews(
    @ColumnInfo(name = "news_id") var newsId: Long = 0,
    @ColumnInfo(name = "type") var type: Int = 0,
) {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0
}
