/*
 * On any failure, turns loading off and posts null as the news.
 */
package mycontent

class ElectionErrorHandler(private val viewModel: MyContentLikeViewModel) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        viewModel.loading.postValue(false)
        viewModel.newsLiveData.postValue(null)
    }
}
