package com.telrenia.android.localnews.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row of the for-you feed: the news id and the push group the backend put it in.
 */
@Entity(tableName = "foryou_news")
class ForyouNews(
    @ColumnInfo(name = "news_id", defaultValue = "0") var newsId: Long = 0,
    pushGroup: Int = 0,
) {
    @ColumnInfo(name = "group", defaultValue = "0")
    var group: Int = pushGroup

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0
}
