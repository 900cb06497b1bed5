package com.telrenia.android.localnews.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "notice")
data class Notice(
    @PrimaryKey @ColumnInfo(name = "id") var id: Long = 0,
    @ColumnInfo(name = "news_id") var newsId: Long = 0,
    @ColumnInfo(name = "comment_id") var commentId: Long = 0,
    @ColumnInfo(name = "reply_id") var replyId: Long = 0,
    @ColumnInfo(name = "news_img", defaultValue = "") var newsImg: String = "",
    @ColumnInfo(name = "news_title", defaultValue = "") var newsTitle: String = "",
    @ColumnInfo(name = "from_user_name", defaultValue = "") var fromUserName: String = "",
    @ColumnInfo(name = "from_user_head_url", defaultValue = "") var fromUserHeaderUrl: String = "",
    @ColumnInfo(name = "from_user_account_type") var fromUserAccountType: Int = 0,
    @ColumnInfo(name = "type") var type: Int = 0,
    @ColumnInfo(name = "obj_type") var objType: Int = 0,
    @ColumnInfo(name = "create_time") var createTime: Long = 0,
    @ColumnInfo(name = "notice_flag") var noticeFlag: Int = 0,
    @ColumnInfo(name = "is_read", defaultValue = "0") var isRead: Int = 0,
    @ColumnInfo(name = "notice_type", defaultValue = "0") var noticeType: Int = 0,
)
