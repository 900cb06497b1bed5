package com.telrenia.android.localnews.model

import android.content.Context
import app.news.util.formatRelativeTime

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * A reminder shown in the notices: someone commented on, replied to or liked the user's news, post or
 * comment. noticeFlag 1 means reminders for that item are on.
 */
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
) {
    @Ignore
    var fromUserId: Long = 0

    /** Reminders for this item are on. */
    val isOpenNotify: Boolean
        get() = noticeFlag == 1

    /** The first letter of the sender's name, shown when there is no avatar. */
    val nameAsAvatar: String
        get() = fromUserName.trim().take(1).uppercase()

    fun hasUserName(): Boolean = fromUserName.isNotBlank()

    /** When it happened, as the notice list shows it. */
    fun getCreateTime(context: Context): String = formatRelativeTime(context, createTime)

    fun alreadyRead(): Boolean = isRead == 1

    fun markRead() {
        isRead = 1
    }

    /** Switches the item's reminders on or off. */
    fun changeOpenNotify() {
        noticeFlag = if (isOpenNotify) 0 else 1
    }
}
