/*
 * Keeps page-by-page loading state for a list. Subclasses implement loadData, publish results
 * through pageData and pass each PageResponse to updatePagingState; reload starts again from page
 * 1.
 */
package app.newslist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telrenia.android.localnews.network.req.PageResponse
import kotlinx.coroutines.Job

abstract class PagingViewModel<T> : ViewModel() {

    val pageData = MutableLiveData<List<T>>()
    val items = arrayListOf<T>()

    var nextPage = 1
    var pageKey = "page_no"
    var isLoading = false
    var hasNext = true
    var mLoadingJob: Job? = null
    abstract fun loadData()

    fun reload(token: String = "") {
        isLoading = false
        hasNext = true
        nextPage = 1
        items.clear()
        // The previous job is cancelled before loadData starts a new one.
        mLoadingJob?.cancel()
        loadData()
    }

    fun updatePagingState(pageRsp: PageResponse<T>) {
        val token = pageRsp.token
        // hasNext stays true if the response says so or the page number moved; for example,
        // nextPage 2 and a response nextPage 3 gives true, while response nextPage 2 with
        // hasNext() false gives false.
        hasNext = pageRsp.hasNext() || nextPage != pageRsp.nextPage
        nextPage = pageRsp.nextPage
    }

    fun checkLoading(): Boolean {
        "check loading mLoadingJob ${mLoadingJob?.isActive}".loge()
        // Recomputed from the job on every call rather than trusting the stored flag.
        isLoading = mLoadingJob?.isActive == true
        "check loading ret mIsLoading $isLoading".loge()
        if (isLoading) {
            "current is loading load more do not repeat".loge()
        }
        return isLoading
    }
}
