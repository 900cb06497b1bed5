package com.telrenia.android.localnews.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "local_push")
data class LocalPush(
    @ColumnInfo(name = "news_id") var newsId: Long = 0,
    @ColumnInfo(name = "push_type", defaultValue = "0") var pushType: Int = 0,
    @ColumnInfo(name = "push_shown", defaultValue = "0") var pushShown: Int = 0,
) {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0
}
