/*
 * Fills the push-news screen from a loaded list. It reads the last-read id saved by the previous
 * call and saves the newest id for the next call. It then toggles the list and empty views and
 * rebuilds the adapter rows, adding a marker row and, when notifications are off, a prompt row.
 */
package app.home.notice

import android.app.NotificationManager
import android.content.Context
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.feed.NewsListItem
import com.telrenia.android.localnews.model.News
import com.tencent.mmkv.MMKV

internal suspend fun PushNewsFragment.applyPushNewsList(newsList: List<News>) {
    // This is read before the save below, so the marker falls where the previous load's newest
    // item now sits; any failure reads as 0.
    val lastReadNewsId = try {
        MMKV.defaultMMKV()!!.decodeLong("key_last_read_news_id")
    } catch (e: Exception) {
        e.toString()
        0L
    }
    val enabled = context?.let { (it.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).areNotificationsEnabled() } != false
    val binding = binding

    if (newsList.isNotEmpty()) {
        try {
            MMKV.defaultMMKV()!!.encode("key_last_read_news_id", newsList[0].newsId)
        } catch (e: Exception) {
            e.toString()
        }
        binding?.list?.isVisible = true
        emptyBinding?.root?.isGone = true
    } else {
        // With notifications off, the list stays visible so the prompt row shows over the empty
        // view.
        binding?.list?.isVisible = !enabled
        emptyBinding?.root?.isVisible = true
    }

    adapter?.apply {
        items.clear()
        items.addAll(newsList.flatMapIndexed { i, news ->
            // A marker row goes before the last read news unless it is already at the top
            if (news.newsId == lastReadNewsId) {
                if (i == 0) listOf(NewsListItem.NewsItem(news)) else listOf(NewsListItem.LastReadDivider(), NewsListItem.NewsItem(news))
            } else listOf(NewsListItem.NewsItem(news))
        }.let {
            if (!enabled) listOf(NewsListItem.NotificationPrompt()) + it else it
        })
        notifyDataSetChanged()
    }
    binding?.swipeRefresh?.isRefreshing = false

    if (pendingNewsId > 0) {
        scrollToNews(pendingNewsId)
        pendingNewsId = 0
    }

    loading = false
}
