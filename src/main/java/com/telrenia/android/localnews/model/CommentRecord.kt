package com.telrenia.android.localnews.model

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "comment_record", primaryKeys = ["recommend_id", "reply_id"])
data class CommentRecord(
    @ColumnInfo(name = "news_id") var newsId: Long = 0,
    @ColumnInfo(name = "recommend_id") var recommendId: Long = 0,
    @ColumnInfo(name = "reply_id") var replyId: Long = 0,
    @ColumnInfo(name = "show", defaultValue = "1") var show: Int = 1,
    @ColumnInfo(name = "like", defaultValue = "0") var like: Int = 0,
)
