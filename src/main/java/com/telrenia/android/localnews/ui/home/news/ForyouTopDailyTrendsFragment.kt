/*
 * Shows the first three daily trending keywords in a card, each with its linked news headline, and
 * opens the full trends screen from a "more" row. Once the listeners are set up, a coroutine binds
 * locally stored trends first and then binds page 1 from the API over them, so the card fills
 * early and is then refreshed. trendingList keeps the last bound list so a block-media event can
 * redraw it, and newsList gathers the news behind the shown slots. bindTrends posts a sticky empty
 * event when there are no trends, so other observers can react.
 */
package com.telrenia.android.localnews.ui.home.news

import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.ui.base.BaseViewBindingFragment
import app.bus.ViewModelHolder
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.core.eventbus.ForyouRefreshStartEvent
import com.telrenia.android.localnews.core.eventbus.ForyouTopDailyTrendsEmptyEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.rsp.DailyTrendingNewsInfo
import com.telrenia.android.dailynews.databinding.FragmentForyouTopDailyTrendsBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.repository.db.NewsRepository
import timeutil.DateFormatHelper
import ui.home.news.TrendingNewsClickAction
import ui.home.news.TrendingNewsClickHandler
import ui.home.news.TrendingNewsClickListener2
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener
import java.util.Date

class ForyouTopDailyTrendsFragment : BaseViewBindingFragment<FragmentForyouTopDailyTrendsBinding>() {
    val repository = NewsRepository.instance
    /**
     * Last list passed to bindTrends; it stays null until local or network data arrives, and until
     * then a block-media event redraws nothing.
     */
    var trendingList: List<DailyTrendingNewsInfo>? = null
    /**
     * News behind the shown slots, in slot order; a trend without news adds nothing, so this can
     * hold fewer than three entries.
     */
    var newsList = arrayListOf<News>()

    override fun createBinding(): FragmentForyouTopDailyTrendsBinding {
        return FragmentForyouTopDailyTrendsBinding.inflate(layoutInflater)
    }

    override fun initViews() {

    }

    override fun initListeners() {
        // A refresh start only empties newsList and leaves the drawn slots in place until the next
        // bind.
        ViewModelHolder.viewModel?.observeEvent<ForyouRefreshStartEvent>(
            this,
            ForyouRefreshStartEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) {
            newsList.clear()
        }
        ViewModelHolder.viewModel?.observeEvent<BlockMediaEvent>(
            this,
            BlockMediaEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) {
            trendingList?.let {
                bindTrends(it)
            }
        }
        // The header shows the current local date as an abbreviated weekday, full month name,
        // two-digit day and four-digit year.
        val ts = System.currentTimeMillis()
        val date: Date = Date(ts)
        val format = DateFormatHelper.getFormat("EEE, MMMM dd, yyyy")
        var fd = format.format(date)
        (binding as FragmentForyouTopDailyTrendsBinding?)?.tvTime?.text = fd
        (binding as FragmentForyouTopDailyTrendsBinding?)?.llMore?.setDebouncedClickListener {
            Analytics.tracker.track("DailyTrend_More_Click")
            // requireActivity throws if the fragment is no longer attached when the click runs.
            val activity = requireActivity()
            activity.startActivity(
                Intent(activity, TopDailyTrendsDetailActivity::class.java)
            )
        }
        // Launched in the fragment's lifecycle scope, so loading is cancelled if the fragment is
        // destroyed.
        lifecycleScope.launch {
            handleTrendsLoadDataCoroutineLogic()
        }
    }

    private suspend fun handleTrendsLoadDataCoroutineLogic() {
        // Stored trends are drawn first so the card shows content before the network call returns;
        // a null result or null keyword list skips this step.
        val list = repository.getLocalTrends()?.keywordsList
        list?.let {
            trendingList = it
            bindTrends(it)
        }
        // Page 1 from the API replaces what local data drew; if its keyword list is null, the
        // local trends stay on screen.
        val result = repository.getTrendsNewsApi(1)
        val trends = result.keywordsList
        trends?.let {
            trendingList = it
            bindTrends(it)
        }
    }

    /**
     * Called after each load and on block-media events, so it must give the same result when
     * repeated with the same list.
     */
    fun bindTrends(list: List<DailyTrendingNewsInfo>) {
        trendingList = list
        // With an empty list the sticky event is posted, no slot is hidden here and the loop below
        // does nothing.
        if (list.isEmpty()) {
            val event = ForyouTopDailyTrendsEmptyEvent()
            ViewModelHolder.viewModel
                ?.postSticky(false, ForyouTopDailyTrendsEmptyEvent::class.java.name, event)
        }
        // Cleared before the loop so repeated binds, such as local then network, rebuild newsList
        // instead of appending duplicates.
        newsList.clear()
        (binding as FragmentForyouTopDailyTrendsBinding?)?.apply {
            // Slots beyond the list size are hidden: size 2 hides item3, size 1 hides item2 and
            // item3, and with three or more trends the loop makes all three visible.
            if (list.size == 1) {
                item2.isVisible = false
                item3.isVisible = false
            } else if (list.size == 2) {
                item3.isVisible = false
            }
            // Only the first three trends get a slot; the keywords head each slot.
            list.forEachIndexed { i, info ->
                when (i) {
                    // Every slot takes the same steps: keywords as title (empty when null),
                    // formatted hotness, the headline in colour t1 or, with no news, the
                    // App_ViewHideNews text in colour c5, then the loading placeholder is hidden
                    // and a listener gets the fragment, the possibly null news and the trend. With
                    // five trends, indexes 3 and 4 match no branch and are skipped.
                    0 -> {
                        val news = info.news
                        news?.let {
                            newsList.add(it)
                        }
                        item1.isVisible = true
                        tvTitle1.text = info.keywords ?: ""
                        tvHot1.text = info.formatHot()
                        if (news == null) {
                            tvDes1.setTextColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.c5
                                )
                            )
                        } else {
                            tvDes1.setTextColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.t1
                                )
                            )
                        }
                        tvDes1.text =
                            news?.title ?: tvDes1.context.getString(R.string.App_ViewHideNews)
                        vLoading1.isVisible = false
                        item1.setOnClickListener(TrendingNewsClickListener2(this@ForyouTopDailyTrendsFragment, news, info))
                    }

                    // Same steps as the first slot, with a different click listener type.
                    1 -> {
                        val news = info.news
                        news?.let {
                            newsList.add(it)
                        }
                        item2.isVisible = true
                        tvTitle2.text = info.keywords ?: ""
                        tvHot2.text = info.formatHot()
                        if (news == null) {
                            tvDes2.setTextColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.c5
                                )
                            )
                        } else {
                            tvDes2.setTextColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.t1
                                )
                            )
                        }
                        tvDes2.text =
                            news?.title ?: tvDes2.context.getString(R.string.App_ViewHideNews)
                        vLoading2.isVisible = false
                        item2.setOnClickListener(TrendingNewsClickHandler(this@ForyouTopDailyTrendsFragment, news, info))
                    }

                    // Same steps again; index 2 is the last one the when handles.
                    2 -> {
                        val news = info.news
                        news?.let {
                            newsList.add(it)
                        }
                        item3.isVisible = true
                        tvTitle3.text = info.keywords ?: ""
                        tvHot3.text = info.formatHot()
                        if (news == null) {
                            tvDes3.setTextColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.c5
                                )
                            )
                        } else {
                            tvDes3.setTextColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.t1
                                )
                            )
                        }
                        tvDes3.text =
                            news?.title ?: tvDes3.context.getString(R.string.App_ViewHideNews)
                        vLoading3.isVisible = false
                        item3.setOnClickListener(TrendingNewsClickAction(this@ForyouTopDailyTrendsFragment, news, info))
                    }
                }
            }
        }
    }

    companion object
}
