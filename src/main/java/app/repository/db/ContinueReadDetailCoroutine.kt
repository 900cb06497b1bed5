/*
 * Fills the caller's result holder with the continue-reading list, which the caller reads after
 * invoke returns.
 */
package app.repository.db

import com.telrenia.android.localnews.model.ContinueNewsParameter
import com.telrenia.android.localnews.model.News
import kotlin.jvm.internal.Ref

class ContinueReadDetailCoroutine(
    private val repository: NewsRepository,
    private val result: Ref.ObjectRef<List<News>>,
    private val parameter: ContinueNewsParameter,
    private val timeFilter: Long?
) {

    suspend operator fun invoke() {
        // The media id of every history row goes to the repository query, along with the source
        // news id, the save type and the optional time filter.
        val historyList = repository.newsDb.getHistoryDao().queryAll().map { it.mediaId }
        result.element = repository.queryContinueRead(
            parameter.fromNewsId,
            parameter.newsSaveType,
            timeFilter,
            historyList
        )
    }
}
