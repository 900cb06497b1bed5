/*
 * Stores ElectionSchedule rows; queryById takes an Int and yields null when absent, deleteById a
 * Long.
 */
package app.news.dao

import com.telrenia.android.localnews.model.election.ElectionSchedule

interface ElectionScheduleDao {
    suspend fun insert(schedule: ElectionSchedule)

    suspend fun queryById(id: Int): ElectionSchedule?

    suspend fun deleteById(id: Long)
}
