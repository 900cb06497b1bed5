/*
 * Shows the full list of daily trends, with a loading dialog while page 1 is fetched and a toolbar
 * action for adding trends to the calendar. The setup coroutine caches locally stored trends
 * without drawing them, then draws the network result through updateTrends, which also redraws the
 * cached list on block-media events. A subscription event refreshes the toolbar icon to match
 * CalendarHelper's state.
 */
package com.telrenia.android.localnews.ui.home.news

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.newslist.BaseBindingActivity
import app.bus.ViewModelHolder
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.core.eventbus.GoogleTrendsSubscriptionEvent
import com.telrenia.android.localnews.network.rsp.DailyTrendingNewsInfo
import com.telrenia.android.dailynews.databinding.ActivityTopDailyTrendsDetailBinding
import app.dialog.LoadingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.repository.db.NewsRepository
import ui.home.news.DailyTrendingAdapter
import trends.TrendingDetailClickListener
import app.news.util.Analytics
import app.news.util.CalendarHelper
import app.news.util.setDebouncedClickListener
import app.news.util.setImageTintRes as setTint

class TopDailyTrendsDetailActivity : BaseBindingActivity<ActivityTopDailyTrendsDetailBinding>() {
    private val repository = NewsRepository.instance
    /**
     * Created on first use in init, where its tip text is set before it is ever shown.
     */
    private val presenter by lazy { LoadingDialog() }
    var trendingList: List<DailyTrendingNewsInfo>? = null

    override fun createBinding(root: ViewGroup?): ActivityTopDailyTrendsDetailBinding {
        return ActivityTopDailyTrendsDetailBinding.inflate(layoutInflater, root, false)
    }

    override fun init() {
        presenter.setTip(getString(R.string.App_Loading_Splash))
        setToolbarTitle(getString(R.string.App_News_Trend))
        updateToolbarIcon()
    }

    override fun setupViews() {
        ViewModelHolder.viewModel?.observeEvent<BlockMediaEvent>(
            this,
            BlockMediaEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) {
            trendingList?.let { result ->
                updateTrends(result)
            }
        }
        ViewModelHolder.viewModel?.observeEvent<GoogleTrendsSubscriptionEvent>(
            this,
            GoogleTrendsSubscriptionEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) {
            updateToolbarIcon()
        }
        mToolbarBinding.actionRightMainMenu.setDebouncedClickListener {
            Analytics.tracker.trackWithParam("Add_Calendar_Click", "From", "GoogleTrendsDetail")
            CalendarHelper.addToCalendar(this)
        }
        lifecycleScope.launch {
            handleTrendCoroutineLogic()
        }
    }

    private suspend fun handleTrendCoroutineLogic() {
        // The local list is only cached, not drawn, so a block-media event arriving during the
        // network call can still render it.
        trendingList = repository.getLocalTrends()?.keywordsList
        presenter.show(supportFragmentManager)
        val result = repository.getTrendsNewsApi(1)
        val list = result.keywordsList
        // Dismissed before the null check, so a null keyword list leaves the dialog closed and the
        // list empty.
        presenter.dismiss()
        list?.let {
            updateTrends(it)
        }
    }

    private fun updateTrends(list: List<DailyTrendingNewsInfo>) {
        // A block-media event can call this while the loading dialog is still up, so it is closed
        // here too.
        if (presenter.isDialogShowing()) {
            presenter.dismiss()
        }
        // Stored so later block-media events can redraw it; a new adapter built from list replaces
        // the old one on every call.
        trendingList = list
        (binding as ActivityTopDailyTrendsDetailBinding).listDailyTrends.adapter =
            DailyTrendingAdapter(list, TrendingDetailClickListener(this))
    }

    private fun updateToolbarIcon() {
        // Subscribed shows authority_notify2 tinted c5; otherwise authority_notify tinted i1.
        if (CalendarHelper.isSubscribed()) {
            mToolbarBinding.actionRightMainMenu.setImageResource(R.drawable.authority_notify2)
            mToolbarBinding.actionRightMainMenu.setTint(R.color.c5)
        } else {
            mToolbarBinding.actionRightMainMenu.setImageResource(R.drawable.authority_notify)
            mToolbarBinding.actionRightMainMenu.setTint(R.color.i1)
        }
        // The menu entry stays hidden whatever the subscription state.
        mToolbarBinding.actionRightMainMenu.isVisible = false
    }

    companion object
}
