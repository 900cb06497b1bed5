/*
 * Shows the news related to the opened news in a RecyclerView. loadMore runs on view creation and
 * whenever the list is scrolled to its end. It fetches the next page with the last response's
 * token and appends news that are neither filtered nor already listed. It then submits a copy to
 * the adapter. The loading and hasMore flags allow one request at a time and stop paging at the
 * end.
 */
package fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import api.UserApiHolder
import app.feed.ui.BaseNewsHolder
import app.news.util.NewsFilter
import com.telrenia.android.dailynews.databinding.ItemNewsParagraphBinding
import com.telrenia.android.localnews.model.News
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import newsdetail.NewsDetailNavigator

/**
 * The related news of the news that the page was opened for (extra intent_ext_news_id), from
 * /api/news/v3/relatedNews a page at a time as the list reaches its end; a tap opens one.
 */
class ListConstants : Fragment() {
    /**
     * Empty for the first request; each response supplies the token for the next one.
     */
    private var token = ""
    private var hasMore = true
    private var loading = false
    private val items = ArrayList<News>()
    private val adapter = object : ListAdapter<News, BaseNewsHolder>(SAME_NEWS) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BaseNewsHolder(
            parent.context,
            ItemNewsParagraphBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            { _, news, _ -> activity?.let { NewsDetailNavigator.openRelatedNews(it, news as News) } },
            { _, _, _ -> }
        )

        override fun onBindViewHolder(holder: BaseNewsHolder, position: Int) = holder.bind4(getItem(position))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@ListConstants.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Returning false for direction 1 means the list cannot scroll further down,
                    // so its last rows are on screen.
                    if (!recyclerView.canScrollVertically(1)) loadMore()
                }
            })
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        loadMore()
    }

    private fun loadMore() {
        if (loading || !hasMore) return
        // A missing activity or extra sends news_id 0.
        val newsId = activity?.intent?.getLongExtra("intent_ext_news_id", 0L) ?: 0L
        loading = true
        viewLifecycleOwner.lifecycleScope.launch {
            val page = UserApiHolder.request {
                fetchRelatedNewsV3Rx(hashMapOf("news_id" to newsId, "token" to token)).first()
            }.data?.data
            // Cleared before the null check, so a page that comes back null still lets the next
            // scroll try again.
            loading = false
            if (page == null) return@launch
            token = page.token
            // Paging ends on an empty page or an empty token.
            hasMore = page.list.isNotEmpty() && page.token.isNotEmpty()
            // Compares newsId with the items already held, so a page that repeats earlier news
            // adds only the new ones.
            items.addAll(page.list.filter { !NewsFilter.isFiltered(it) && items.none { old -> old.newsId == it.newsId } })
            // A fresh copy is submitted because ListAdapter ignores a resubmitted identical list,
            // and items itself is mutated in place.
            adapter.submitList(ArrayList(items))
        }
    }

    companion object {
        private val SAME_NEWS = object : DiffUtil.ItemCallback<News>() {
            override fun areItemsTheSame(oldItem: News, newItem: News) = oldItem.newsId == newItem.newsId
            // News with the same newsId and title count as unchanged, so changes in other fields
            // do not rebind the row.
            override fun areContentsTheSame(oldItem: News, newItem: News) = oldItem.title == newItem.title
        }
    }
}
