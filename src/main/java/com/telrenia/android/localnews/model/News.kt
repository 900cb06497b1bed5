package com.telrenia.android.localnews.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A news item as the backend sends it and as the news table stores it.
 */
@Entity(tableName = "news")
data class News(
    @ColumnInfo(name = "news_id") var newsId: Long = 0,
    @ColumnInfo(name = "title", defaultValue = "") var title: String = "",
    @ColumnInfo(name = "org_img_url", defaultValue = "") var orgImgUrl: String = "",
    @ColumnInfo(name = "img_url", defaultValue = "") var imgUrl: String = "",
    @ColumnInfo(name = "content", defaultValue = "") var content: String = "",
    @ColumnInfo(name = "link_url", defaultValue = "") var linkUrl: String = "",
    @ColumnInfo(name = "author", defaultValue = "") var author: String = "",
    @ColumnInfo(name = "type", defaultValue = "local") var type: String = "local",
    @ColumnInfo(name = "news_type", defaultValue = "image") var newsType: String = "image",
    @ColumnInfo(name = "like_count", defaultValue = "0") var likeCount: Int = 0,
    @ColumnInfo(name = "publish_time") var publishTime: Long = 0,
    @ColumnInfo(name = "video_id", defaultValue = "") var videoId: String = "",
    @ColumnInfo(name = "media_id") var mediaId: Int = 0,
    @ColumnInfo(name = "media_name", defaultValue = "") var mediaName: String = "",
    @ColumnInfo(name = "media_icon_url", defaultValue = "") var mediaIconUrl: String = "",
    @ColumnInfo(name = "followed", defaultValue = "0") var followed: Int = 0,
    @ColumnInfo(name = "comment_count", defaultValue = "0") var commentCount: Int = 0,
    @ColumnInfo(name = "is_read", defaultValue = "0") var isRead: Int = 0,
    @ColumnInfo(name = "is_shown", defaultValue = "0") var isShown: Int = 0,
    @ColumnInfo(name = "media_home_url", defaultValue = "") var mediaHomeUrl: String = "",
    @ColumnInfo(name = "content_total_length", defaultValue = "0") var contentLength: Int = 0,
    @ColumnInfo(name = "full_content", defaultValue = "") var fullContent: String = "",
    @ColumnInfo(name = "voice_id", defaultValue = "") var voiceId: String = "",
    @ColumnInfo(name = "push_shown", defaultValue = "0") var pushShown: Int = 0,
    @ColumnInfo(name = "thumbnail_url", defaultValue = "") var thumbnailUrl: String = "",
    @ColumnInfo(name = "topic_id", defaultValue = "") var topicId: String = "",
    @ColumnInfo(name = "duplicate_show", defaultValue = "0") var duplicateShow: Int = 0,
    @ColumnInfo(name = "hot_word_flag", defaultValue = "0") var hotWordFlag: Int = 0,
    @ColumnInfo(name = "share_count", defaultValue = "0") var shareCount: Int = 0,
    @ColumnInfo(name = "is_liked", defaultValue = "0") var isLiked: Int = 0,
    @ColumnInfo(name = "read_count", defaultValue = "0") var readCount: Int = 0,
    @ColumnInfo(name = "create_time", defaultValue = "0") var createTime: Long = 0,
    @ColumnInfo(name = "update_time", defaultValue = "0") var updateTime: Long = 0,
    @ColumnInfo(name = "tags", defaultValue = "") var tags: String = "",
    @ColumnInfo(name = "category_id", defaultValue = "0") var categoryId: Int = 0,
    @ColumnInfo(name = "area_keywords", defaultValue = "") var areaKeywords: String = "",
    @ColumnInfo(name = "image_size", defaultValue = "") var imageSize: String = "",
    @ColumnInfo(name = "hot_comment", defaultValue = "") var hotCommentJson: String = "",
    @ColumnInfo(name = "is_web_view", defaultValue = "0") var isWebView: Int = 0,
    @ColumnInfo(name = "article_tags", defaultValue = "") var articleTag: String = "",
    @ColumnInfo(name = "cover_list", defaultValue = "") var coverListJson: String = "",
    @ColumnInfo(name = "custom_info", defaultValue = "") var customInfoJson: String = "",
    @ColumnInfo(name = "hot_tags", defaultValue = "") var hotTags: String = "",
    @ColumnInfo(name = "category_tags", defaultValue = "") var categoryTags: String = "",
    @ColumnInfo(name = "push_group", defaultValue = "0") var pushGroup: Int = 0,
    @ColumnInfo(name = "commentator_list", defaultValue = "") var commentatorListJson: String = "",
    @ColumnInfo(name = "last_read_time", defaultValue = "0") var lastReadTime: Long = 0,
    @ColumnInfo(name = "content_type", defaultValue = "0") var showContentType: Int = 0,
    @ColumnInfo(name = "res_id", defaultValue = "0") var resId: Int = 0,
    @ColumnInfo(name = "show_fragment", defaultValue = "0") var showFragment: Int = 0,
    @ColumnInfo(name = "area_list", defaultValue = "") var areaListJson: String = "",
    @ColumnInfo(name = "summary", defaultValue = "") var summary: String = "",
    @ColumnInfo(name = "obj_type", defaultValue = "0") var objType: Int = 0,
    @ColumnInfo(name = "user_content", defaultValue = "") var userContentJson: String = "",
    @ColumnInfo(name = "election_content", defaultValue = "") var electionContentJson: String = "",
    @ColumnInfo(name = "ai_rewrite_flag", defaultValue = "0") var aiNewsFlag: Int = 0,
    @ColumnInfo(name = "news_source_title", defaultValue = "") var newsSourceTitle: String = "",
    @ColumnInfo(name = "day_time", defaultValue = "0") var dayTime: Long = 0,
    @ColumnInfo(name = "description", defaultValue = "") var description: String = "",
    @ColumnInfo(name = "similarity_flag", defaultValue = "0") var similarityFlag: Int = 0,
    @ColumnInfo(name = "collection_count", defaultValue = "0") var collectionCount: Int = 0,
    @ColumnInfo(name = "need_reporting", defaultValue = "0") var needReporting: Int? = 0,
    @ColumnInfo(name = "push_type", defaultValue = "0") var pushType: Int = 0,
    @ColumnInfo(name = "event_id", defaultValue = "") var eventId: String = "",
    @ColumnInfo(name = "recommend_type", defaultValue = "0") var recommendType: String = "0",
    @ColumnInfo(name = "state_name", defaultValue = "") var stateName: String = "",
    @ColumnInfo(name = "city_name", defaultValue = "") var cityName: String = "",
    @ColumnInfo(name = "iso", defaultValue = "") var iso: String = "",
    @ColumnInfo(name = "is_interest", defaultValue = "0") var isInterest: Int = 0,
    @ColumnInfo(name = "is_history", defaultValue = "0") var isHistory: String = "0",
) {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0
    @ColumnInfo(name = "requestId", defaultValue = "")
    var requestId: String = ""
}
