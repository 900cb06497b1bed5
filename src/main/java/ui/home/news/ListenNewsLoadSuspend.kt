/*
 * Fetches listen news, then either installs a new adapter and refreshes the play state or, when
 * nothing came back, shows the player view instead of the content.
 */
package ui.home.news

import android.view.View
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.home.news.ListenNewsDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ListenNewsDetailActivity.loadListenNews() {
    player.visibility = View.GONE
    binding.llContent.visibility = View.VISIBLE
    val newsList = arrayListOf<News>()
    // Only the request and repository work runs on IO; the view changes below run back in the
    // caller's context.
    withContext(Dispatchers.IO) {
        loadDailyTopNews(newsList)
    }
    if (newsList.isNotEmpty()) {
        player.visibility = View.GONE
        binding.llContent.visibility = View.VISIBLE
        this@loadListenNews.newsList = newsList
        binding.listListenNewsDetail.adapter = NewsAdapter(newsList)
        updatePlayState()
    } else {
        player.visibility = View.VISIBLE
        binding.llContent.visibility = View.GONE
    }
}
