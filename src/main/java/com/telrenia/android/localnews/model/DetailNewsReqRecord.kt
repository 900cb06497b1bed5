/*
 * Room entity in detail_news_req_record, one row for each news id, detail news id and type string.
 */
package com.telrenia.android.localnews.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "detail_news_req_record")
data class DetailNewsReqRecord(
    @ColumnInfo(name = "news_id")
    val newsId: Long,
    @ColumnInfo(name = "detail_news_id")
    val detailNewsId: Long,
    @ColumnInfo(name = "type")
    val type: String
) {
    /**
     * Room generates this key on insert while it is 0. Because it sits outside the constructor,
     * data class equality compares only newsId, detailNewsId and type.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0
}
