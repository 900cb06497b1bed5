/*
 * Loads the news in two requests inside the view's lifecycle scope: first the schedule list, then
 * the news for the chosen entry's specialId. The initial load, a refresh and the network coming
 * back all run the same load, and a non-empty result replaces the adapter's list as CommonNewsItem
 * rows.
 */
package com.telrenia.android.localnews.ui.election

import androidx.lifecycle.lifecycleScope
import api.UserApiHolder
import app.newslist.NewsListFragment
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The election's news: the news of the coming schedule entry (/api/election/usa/schedule/check,
 * then /api/election/usa/schedule/news for its topic).
 */
class ElectionFragment : NewsListFragment("election") {
    companion object {
        /** The page's index in the hub. */
        const val INDEX = 0
    }

    override fun getChannelId(): String = "election"

    override fun loadInitialData() = load()

    override fun refreshData() = load()

    override fun onNetworkAvailable() = load()

    override fun prepareSubscriptions() {}

    private fun load() {
        // Scoped to the view's lifecycle, so the requests are cancelled once the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val schedules = UserApiHolder.request { checkElectionSchedule() }.data?.data?.list.orEmpty()
            // The first entry whose hasNews is 1 wins, else the first entry at all; e.g. [A(0),
            // B(1)] picks B and [A(0), C(0)] picks A.
            val topic = schedules.firstOrNull { it.hasNews == 1 } ?: schedules.firstOrNull()
            // An empty schedule list sends no news request.
            val news = if (topic == null) {
                emptyList()
            } else {
                // An exception from the news request counts as no news, so the refresh indicator
                // below is still stopped.
                try {
                    UserApiHolder.flowResp { fetchElectionScheduleNewsRx(hashMapOf("topic_id" to topic.specialId)) }
                        .first().data?.list.orEmpty()
                } catch (e: Exception) {
                    e.toString()
                    emptyList()
                }
            }
            binding?.swipeRefresh?.isRefreshing = false
            // With no news the adapter is not given a list, so rows from an earlier load stay in
            // it.
            if (news.isEmpty()) {
                showLoading()
            } else {
                showContent()
                adapter?.submitList(news.map { NewsModel.CommonNewsItem(it) })
            }
        }
    }
}
