/*
 * Shows up to three real-time trending keywords for the current RealtimeNewsType, each with the
 * title of its linked news, and caches the list for each type. Setting up listeners subscribes to
 * two event-bus events and wires the More button. It then either draws the cached list or launches
 * loadTrendsData in the lifecycle scope. showTrendingList is public, and it is the only place in
 * this class that writes to the cache and fills the rows. Each render also rebuilds clickedNews.
 */
package com.telrenia.android.localnews.ui.home.news

import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseViewBindingFragment
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import ui.home.news.TimeTrendingClickListener
import ui.home.news.TrendingInfoClickListener
import ui.home.news.TrendingNewsClickListener
import ui.home.news.loadTrendsData
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.core.eventbus.ForyouRefreshStartEvent
import com.telrenia.android.localnews.core.eventbus.ForyouTopTimeTrendsEmptyEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.RealtimeNewsType
import com.telrenia.android.localnews.network.rsp.TimeTrendingNewsInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.TimeTrendsBinding
import app.repository.db.NewsRepository
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener

class TimeTrendsFragment:BaseViewBindingFragment<TimeTrendsBinding>() {

    val repository: NewsRepository = NewsRepository.instance

    /**
     * Cache of trend lists keyed by type, written by showTrendingList; a non-empty entry for
     * curShowType lets initListeners skip a reload.
     */
    var trendsByType = HashMap<RealtimeNewsType, List<TimeTrendingNewsInfo>>()
    /**
     * Type whose list is drawn and cached; the More button also passes it to the detail screen.
     */
    var curShowType = RealtimeNewsType.ALL
    /**
     * News attached to the rows now shown, in row order, skipping rows whose news is null; emptied
     * on each render and when a refresh starts.
     */
    var clickedNews = arrayListOf<News>()

    companion object{

    }

    override fun createBinding(): TimeTrendsBinding = TimeTrendsBinding.inflate(layoutInflater)

    override fun initViews() {

    }

    override fun initListeners() {

        // A refresh start only empties clickedNews; the rows and the cache are left as they are.
        ViewModelHolder.viewModel?.observeEvent<ForyouRefreshStartEvent>(this, ForyouRefreshStartEvent::class.java.name, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false) {
            clickedNews.clear()
        }
        // A block-media event redraws the cached list for the current type, which resets
        // clickedNews and each row's text, colour and listener.
        ViewModelHolder.viewModel?.observeEvent<BlockMediaEvent>(this, BlockMediaEvent::class.java.name, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false) {
            trendsByType[curShowType]?.let {
                showTrendingList(it)
            }
        }

        binding?.llMore?.setDebouncedClickListener {
            Analytics.track("RealtimeTrend_More_Click")
            TopTimeTrendsDetailActivity.start(requireActivity(), curShowType)
        }

        // A cached non-empty list is drawn directly, while a null or empty entry triggers
        // loadTrendsData instead.
        val list = trendsByType[curShowType]
        if(list?.isNotEmpty() == true) {
            showTrendingList(list)
        } else {
            lifecycleScope.launch { loadTrendsData() }
        }
    }

    fun showTrendingList(list: List<TimeTrendingNewsInfo>) {
        // An empty list posts a sticky ForyouTopTimeTrendsEmptyEvent, but the method carries on
        // and still stores the empty list in the cache.
        if(list.isEmpty()) {
            ViewModelHolder.viewModel?.postSticky(false, ForyouTopTimeTrendsEmptyEvent::class.java.name, ForyouTopTimeTrendsEmptyEvent())
        }
        clickedNews.clear()
        trendsByType[curShowType] = list
        binding?.apply {
            // Rows without a matching trend stay hidden
            if(list.size == 1) {
                item2.visibility = View.GONE
                item3.visibility = View.GONE
            } else if (list.size == 2) {
                item3.visibility = View.GONE
            }

            // Only indices 0 to 2 map to rows, so a list of five keeps all five in the cache but
            // shows just the first three.
            list.forEachIndexed { index, item ->
                when (index) {
                    0 -> {
                        val info = item.news
                        info?.let { clickedNews.add(it) }
                        item1.visibility = View.VISIBLE
                        tvTitle1.text = item.getKeywordString()
                        // A trend with no news gets colour c5 and the App_ViewHideNews text, while
                        // one with news uses t1 and its title.
                        if (info == null) {
                            tvDes1.setTextColor(ContextCompat.getColor(requireContext(), R.color.c5))
                        } else {
                            tvDes1.setTextColor(ContextCompat.getColor(requireContext(), R.color.t1))
                        }
                        tvDes1.text = info?.title ?: tvDes1.context.getString(R.string.App_ViewHideNews)
                        vLoading1.visibility = View.GONE
                        // Each row gets its own listener class: TimeTrendingClickListener here,
                        // TrendingInfoClickListener for row two and TrendingNewsClickListener for
                        // row three.
                        item1.setOnClickListener(
                            TimeTrendingClickListener(this@TimeTrendsFragment, info, item)
                        )
                    }


                    1 -> {
                        val info = item.news
                        info?.let { clickedNews.add(it) }
                        item2.visibility = View.VISIBLE
                        tvTitle2.text = item.getKeywordString()
                        if (info == null) {
                            tvDes2.setTextColor(ContextCompat.getColor(requireContext(), R.color.c5))
                        } else {
                            tvDes2.setTextColor(ContextCompat.getColor(requireContext(), R.color.t1))
                        }
                        tvDes2.text = info?.title ?: tvDes2.context.getString(R.string.App_ViewHideNews)
                        vLoading2.visibility = View.GONE

                        item2.setOnClickListener(
                            TrendingInfoClickListener(this@TimeTrendsFragment, info, item)
                        )
                    }

                    2 -> {
                        val info = item.news
                        info?.let { clickedNews.add(it) }
                        item3.visibility = View.VISIBLE
                        tvTitle3.text = item.getKeywordString()
                        if (info == null) {
                            tvDes3.setTextColor(ContextCompat.getColor(requireContext(), R.color.c5))
                        } else {
                            tvDes3.setTextColor(ContextCompat.getColor(requireContext(), R.color.t1))
                        }
                        tvDes3.text = info?.title ?: tvDes3.context.getString(R.string.App_ViewHideNews)
                        vLoading3.visibility = View.GONE

                        item3.setOnClickListener(
                            TrendingNewsClickListener(this@TimeTrendsFragment, info, item)
                        )
                    }
                }
            }
        }
    }



}
