/*
 * Describes one row of push_news_record: a news item's id and display fields (title, content,
 * image, counts, media name, and the text columns user_content and election_content), plus push
 * bookkeeping in push_show_time and badge_shown.
 */
package com.telrenia.android.localnews.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room writes every field on insert, so the Kotlin defaults fill new rows; the column defaults
 * only matter to SQL that leaves a column out. Note that like_count and read_count are stored as
 * text.
 */
@Entity(tableName = "push_news_record")
data class PushNewsRecord(
    @ColumnInfo(name = "news_id") var newsId: Long = 0,
    @ColumnInfo(name = "title", defaultValue = "") var title: String = "",
    @ColumnInfo(name = "content", defaultValue = "") var content: String = "",
    @ColumnInfo(name = "img_url", defaultValue = "") var imgUrl: String = "",
    @ColumnInfo(name = "comment_count", defaultValue = "0") var commentCount: Int = 0,
    @ColumnInfo(name = "news_type", defaultValue = "image") var newsType: String = "image",
    @ColumnInfo(name = "type", defaultValue = "local") var type: String = "local",
    @ColumnInfo(name = "push_show_time", defaultValue = "0") var pushShowTime: Long = 0,
    @ColumnInfo(name = "badge_shown", defaultValue = "0") var badgeShown: Int = 0,
    @ColumnInfo(name = "obj_type", defaultValue = "0") var objType: Int = 0,
    @ColumnInfo(name = "media_name", defaultValue = "") var mediaName: String = "",
    @ColumnInfo(name = "like_count", defaultValue = "") var likeCount: String = "",
    @ColumnInfo(name = "read_count", defaultValue = "") var readCount: String = "",
    @ColumnInfo(name = "user_content", defaultValue = "") var userContentJson: String = "",
    @ColumnInfo(name = "election_content", defaultValue = "") var electionContentJson: String = "",
) {
    /**
     * This sits outside the constructor, so data-class equals and copy ignore it; a value of 0
     * tells Room to assign a new key.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0
}
