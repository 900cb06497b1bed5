/*
 * One election_news row: a news id and an integer type, under a generated key.
 */
package com.telrenia.android.localnews.model.election

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "election_news")
data class ElectionNews(
    @ColumnInfo(name = "news_id") var newsId: Long = 0,
    @ColumnInfo(name = "type") var type: Int = 0,
) {
    /**
     * Ignored by equals and copy; a value of 0 means Room assigns the key.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0
}
