/*
 * A Room row of preference_news that ties a news to its category by id and name.
 */
package com.telrenia.android.localnews.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "preference_news")
data class PreferenceNews(
    @ColumnInfo(name = "news_id") var newsId: Long = 0,
    @ColumnInfo(name = "category_id") var categoryId: Int = 0,
    @ColumnInfo(name = "category_name", defaultValue = "") var categoryName: String = "",
) {
    /**
     * Outside the constructor, so equals ignores it; a value of 0 makes Room assign a key on
     * insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id", defaultValue = "0")
    var id: Long = 0
}
