/*
 * Paging sources for subjects. The base load asks a subclass's page for a page number and maps the
 * answer to Paging keys. The hot list and the keyword search differ only in the request they send.
 */
package topic

import androidx.paging.PagingSource
import androidx.paging.PagingState
import api.UserApiHolder
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.SubjectResp

/** Pages of subjects, keyed by page number from 1; a failed page ends the list with its error. */
abstract class SubjectPagingSource : PagingSource<Int, SubjectResp>() {

    abstract suspend fun page(pageNo: Int): PageResponse<SubjectResp>?

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SubjectResp> {
        val pageNo = params.key ?: 1
        val page = page(pageNo) ?: return LoadResult.Error(IllegalStateException("subjects not loaded"))
        // The previous key is null on page 1, and the next key is null when hasNext is false,
        // which stops paging. For example, page 3 with more to come gives keys 2 and 4.
        return LoadResult.Page(page.list, if (pageNo > 1) pageNo - 1 else null, if (page.hasNext()) pageNo + 1 else null)
    }

    /**
     * A null refresh key makes a refresh start again at page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, SubjectResp>): Int? = null
}

/** The hot subjects (/api/ugc/subject). */
class HotTagPagingSource(private val viewModel: SubjectViewModel) : SubjectPagingSource() {
    override suspend fun page(pageNo: Int) =
        UserApiHolder.request { fetchUgcSubject(hashMapOf("pageNo" to "$pageNo")) }.data?.data
}

/** The subjects matching a keyword (/api/ugc/querySubject). */
class SearchTagPagingSource(private val keyword: String) : SubjectPagingSource() {
    override suspend fun page(pageNo: Int) =
        UserApiHolder.request { querySubjects(hashMapOf("keyword" to keyword, "pageNo" to "$pageNo")) }.data?.data
}
