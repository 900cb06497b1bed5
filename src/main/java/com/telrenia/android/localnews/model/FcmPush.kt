package com.telrenia.android.localnews.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.Gson

/**
 * A push message as it came from FCM, kept until it is shown; counts and types arrive as text.
 */
@Entity(tableName = "fcm_push")
data class FcmPush(
    @ColumnInfo(name = "notice_type", defaultValue = "") var noticeType: String = "",
    @ColumnInfo(name = "jump_pape", defaultValue = "") var jumpPape: String = "",
    @ColumnInfo(name = "news_id", defaultValue = "") var newsId: String = "",
    @ColumnInfo(name = "title", defaultValue = "") var title: String = "",
    @ColumnInfo(name = "content", defaultValue = "") var content: String = "",
    @ColumnInfo(name = "img_url", defaultValue = "") var imgUrl: String = "",
    @ColumnInfo(name = "comment_count", defaultValue = "0") var commentCount: Int = 0,
    @ColumnInfo(name = "news_type", defaultValue = "0") var newsType: Int = 0,
    @ColumnInfo(name = "obj_type", defaultValue = "") var objType: String = "",
    @ColumnInfo(name = "push_group", defaultValue = "0") var pushGroup: String = "0",
    @ColumnInfo(name = "push_id", defaultValue = "") var pushId: String = "",
    @ColumnInfo(name = "push_conf", defaultValue = "") var pushConf: String = "",
    @ColumnInfo(name = "commentator_list", defaultValue = "") var commentatorList: String = "",
    @ColumnInfo(name = "hot_comment", defaultValue = "") var hotComment: String = "",
    @ColumnInfo(name = "res_id", defaultValue = "0") var resId: String = "0",
    @ColumnInfo(name = "timestamp", defaultValue = "0") var timestamp: Long = 0,
    @ColumnInfo(name = "day_time", defaultValue = "0") var dayTime: Long = 0,
    @ColumnInfo(name = "news_list", defaultValue = "") var newsList: String = "",
    @ColumnInfo(name = "is_short_video", defaultValue = "0") var isShortVideo: String = "0",
    @ColumnInfo(name = "media_id", defaultValue = "0") var mediaId: Long = 0,
    @ColumnInfo(name = "from_user_id", defaultValue = "0") var fromUserId: Long = 0,
    @ColumnInfo(name = "news_event", defaultValue = "0") var newsEvent: String = "0",
    @ColumnInfo(name = "recommend_type", defaultValue = "0") var recommendType: String = "0",
    @ColumnInfo(name = "state_name", defaultValue = "") var stateName: String = "",
    @ColumnInfo(name = "city_name", defaultValue = "") var cityName: String = "",
    @ColumnInfo(name = "iso", defaultValue = "") var iso: String = "",
    @ColumnInfo(name = "media_name", defaultValue = "") var mediaName: String = "",
    @ColumnInfo(name = "like_count", defaultValue = "0") var likeCount: String = "0",
    @ColumnInfo(name = "read_count", defaultValue = "0") var readCount: String = "0",
    @ColumnInfo(name = "user_content", defaultValue = "") var userContentJson: String = "",
    @ColumnInfo(name = "election_content", defaultValue = "") var electionContentJson: String = "",
    @ColumnInfo(name = "crime_map_report", defaultValue = "") var crimeMapReport: String = "",
    @ColumnInfo(name = "data_id", defaultValue = "") var dataId: String = "",
) {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0
    @ColumnInfo(name = "screen_status", defaultValue = "0")
    var screenStatus: Int = 0
    @ColumnInfo(name = "show_expire", defaultValue = "0")
    var showExpire: Int = 0
    /** The FCM message priority it arrived with; not stored. */
    @Ignore
    var level: Int = 0

    val readCountToInt: Int
        get() = readCount.toIntOrNull() ?: 0

    val likeCountToInt: Int
        get() = likeCount.toIntOrNull() ?: 0

    val objTypeToInt: Int
        get() = objType.toIntOrNull() ?: 0

    /** The display config the push carries as JSON, or null when it has none or it does not parse. */
    fun getPushConfigFromJson(): PushConfig? =
        if (pushConf.isEmpty()) null else runCatching { Gson().fromJson(pushConf, PushConfig::class.java) }.getOrNull()
}
