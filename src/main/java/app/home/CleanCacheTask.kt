/*
 * Runs CleanCacheAction on the IO dispatcher with the view model's news database, waits one
 * second, and then posts true to the view model's thirdAuthLive.
 */
package app.home

import app.background.CleanCacheAction
import com.telrenia.android.localnews.NewsApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class CleanCacheTask(
    private val viewModel: MeViewModel,
) {
    suspend fun run() {
        val context = NewsApplication.getApplication() as NewsApplication
        val newsDb = viewModel.newsDb
        withContext(Dispatchers.IO) { CleanCacheAction(newsDb, context)(this) }
        // The pause starts only after cleanup returns, so the signal comes at least one second
        // later.
        delay(1000L)
        viewModel.thirdAuthLive.postValue(true)
    }
}
