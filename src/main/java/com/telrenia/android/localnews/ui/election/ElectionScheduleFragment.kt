/*
 * Shows the news of the entry in ElectionScheduleDetailActivity.currentSchedule, so that field
 * must be set before any load runs. The initial load, a refresh and the network coming back all
 * request the news for that entry's specialId and replace the list with them.
 */
package com.telrenia.android.localnews.ui.election

import androidx.lifecycle.lifecycleScope
import api.UserApiHolder
import app.newslist.NewsListFragment
import com.telrenia.android.localnews.model.NewsModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** The news of the schedule entry ElectionScheduleDetailActivity shows (/api/election/usa/schedule/news). */
class ElectionScheduleFragment : NewsListFragment("schedule") {
    override fun getChannelId(): String = "election_schedule"

    override fun loadInitialData() = load()

    override fun refreshData() = load()

    override fun onNetworkAvailable() = load()

    override fun prepareSubscriptions() {}

    private fun load() {
        // With no current entry nothing is requested and the refresh indicator is left as it is.
        val schedule = ElectionScheduleDetailActivity.currentSchedule ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            // Any exception from the request becomes an empty list.
            val news = try {
                UserApiHolder.flowResp { fetchElectionScheduleNewsRx(hashMapOf("topic_id" to schedule.specialId)) }
                    .first().data?.list.orEmpty()
            } catch (e: Exception) {
                e.toString()
                emptyList()
            }
            binding?.swipeRefresh?.isRefreshing = false
            // An empty result leaves the adapter's earlier rows untouched.
            if (news.isEmpty()) {
                showLoading()
            } else {
                showContent()
                adapter?.submitList(news.map { NewsModel.CommonNewsItem(it) })
            }
        }
    }
}
