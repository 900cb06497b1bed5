package com.telrenia.android.localnews.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "follow_news")
data class FollowNews(
    @ColumnInfo(name = "news_id") var newsId: Long = 0,
    @ColumnInfo(name = "media_id") var mediaId: Int = 0,
) {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id", defaultValue = "0")
    var id: Long = 0
}
