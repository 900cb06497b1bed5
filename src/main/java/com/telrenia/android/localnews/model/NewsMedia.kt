/*
 * Room stores each NewsMedia as one row of news_media, keyed by media_id. Every constructor
 * parameter has a Kotlin default, so the class can be built with no arguments and filled in later.
 * Some column names differ from the property names: mediaName is stored as name, and country,
 * province and city as area1, area2 and area3. Each defaultValue sets a SQL column default that
 * matches its Kotlin default, except insertTime, whose column default is CURRENT_TIMESTAMP.
 */
package com.telrenia.android.localnews.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * A media (publisher) with its category, links and follow state. face orders the media of a category;
 * hideLine hides the divider under the last one of a group.
 */
@Entity(tableName = "news_media")
data class NewsMedia(
    @PrimaryKey @ColumnInfo(name = "media_id") var mediaId: Int = 0,
    @ColumnInfo(name = "name", defaultValue = "") var mediaName: String = "",
    @ColumnInfo(name = "category_top_id") var categoryTopId: Int = 0,
    @ColumnInfo(name = "category_id") var categoryId: Int = 0,
    @ColumnInfo(name = "icon_url", defaultValue = "") var iconUrl: String = "",
    @ColumnInfo(name = "home_url", defaultValue = "") var homeUrl: String = "",
    @ColumnInfo(name = "about", defaultValue = "") var about: String = "",
    @ColumnInfo(name = "contact", defaultValue = "") var contact: String = "",
    @ColumnInfo(name = "order_num") var orderNum: Int = 0,
    @ColumnInfo(name = "recommend") var recommend: Int = 0,
    @ColumnInfo(name = "recommend_order_num") var recommendOrderNum: Int = 0,
    @ColumnInfo(name = "show_flag", defaultValue = "1") var showFlag: Int = 1,
    @ColumnInfo(name = "follow", defaultValue = "0") var follow: Int = 0,
    @ColumnInfo(name = "locale", defaultValue = "en") var locale: String = "en",
    @ColumnInfo(name = "insert_time", defaultValue = "CURRENT_TIMESTAMP") var insertTime: String = "",
    @ColumnInfo(name = "area1", defaultValue = "") var country: String = "",
    @ColumnInfo(name = "area2", defaultValue = "") var province: String = "",
    @ColumnInfo(name = "area3", defaultValue = "") var city: String = "",
    @ColumnInfo(name = "category_recommend", defaultValue = "0") var categoryRecommend: Int = 0,
    @ColumnInfo(name = "status", defaultValue = "1") var status: Int = 1,
    @ColumnInfo(name = "sequence", defaultValue = "0") var sequence: Int = 0,
    @ColumnInfo(name = "language", defaultValue = "") var language: String = "",
    @ColumnInfo(name = "media_type", defaultValue = "0") var mediaType: Int = 0,
) {
    // Declared in the body with @Ignore, so it is not stored, is 0 in every freshly loaded
    // instance, and plays no part in equals, hashCode or copy.
    @Ignore
    var face: Int = 0

    // Also unstored and outside equals, so it is false after each load until set again.
    @Ignore
    var hideLine: Boolean = false

    /** The follow state a sync sets on a media the user follows. */
    @Ignore
    var followStatus: Int = 0
}
