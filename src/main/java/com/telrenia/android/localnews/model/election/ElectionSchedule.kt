/*
 * Stores one election_schedule entry and answers questions about its timing. The times are Unix
 * seconds, so each check divides the current millis by 1000 before comparing.
 */
package com.telrenia.android.localnews.model.election

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id has no autoGenerate, so the caller must supply it, and a second row with the same id
 * collides on the primary key.
 */
@Entity(tableName = "election_schedule")
data class ElectionSchedule(
    @PrimaryKey @ColumnInfo(name = "id") var id: Long = 0,
    @ColumnInfo(name = "status") var status: Int = 0,
    @ColumnInfo(name = "specialId") var specialId: Long = 0,
    @ColumnInfo(name = "title") var title: String = "",
    @ColumnInfo(name = "desc") var desc: String = "",
    @ColumnInfo(name = "start_time") var startTime: Long = 0,
    @ColumnInfo(name = "end_time") var endTime: Long = 0,
    @ColumnInfo(name = "has_news") var hasNews: Int = 0,
    @ColumnInfo(name = "is_subscription") var isSubscription: Int = 0,
    @ColumnInfo(name = "subscription_type") var subscriptionType: Int = 0,
    @ColumnInfo(name = "system_calendar_id") var systemCalendarId: Long = 0,
    @ColumnInfo(name = "insert_time") var insertTime: Long = 0,
) {
    /** Under way now (startTime and endTime are in seconds). */
    fun isProcess(): Boolean = System.currentTimeMillis() / 1000 in startTime until endTime

    /**
     * This is strictly after now. With startTime 100 and now 100, isFuture is false and isProcess
     * (start inclusive, end exclusive) is true, so the two are never true together.
     */
    fun isFuture(): Boolean = startTime > System.currentTimeMillis() / 1000

    /** Whether a reminder is set for the entry. */
    @JvmName("hasSubscription")
    fun isSubscription(): Boolean = isSubscription == 1

    /** The day of the month it starts on. */
    val scheduleDay: String
        get() = java.util.Calendar.getInstance().apply { timeInMillis = startTime * 1000L }
            .get(java.util.Calendar.DAY_OF_MONTH).toString()
}
