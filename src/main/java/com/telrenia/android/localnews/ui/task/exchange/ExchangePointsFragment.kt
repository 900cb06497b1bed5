/*
 * Lists ExchangeRecord entries by giving BaseListFragment, through these overrides, an
 * ExchangePointAdapter, a fragment-scoped ExchangePointViewModel and the icon and text resources
 * for an empty list.
 */
package com.telrenia.android.localnews.ui.task.exchange

import com.telrenia.android.localnews.network.rsp.ExchangeRecord
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.feed.ExchangePointAdapter
import app.newslist.BaseListFragment
import app.newslist.PagingViewModel
import com.telrenia.android.dailynews.R
import exchangepoint.ExchangePointViewModel

class ExchangePointsFragment : BaseListFragment<ExchangeRecord, ExchangePointAdapter, ExchangePointViewModel>() {

    override fun createAdapter(): ExchangePointAdapter = ExchangePointAdapter()

    /**
     * Each call clears the adapter, adds the full new list and redraws every row; if the adapter
     * is still null, the list is dropped without error.
     */
    override fun showData(dataList: List<ExchangeRecord>) {
        (adapter as ExchangePointAdapter?)?.let {
            it.items.clear()
            it.items.addAll(dataList)
            it.notifyDataSetChanged()
        }
    }

    override fun createViewModel(): ExchangePointViewModel {
        // ViewModelProvider(this) scopes the view model to this fragment, so the same instance is
        // kept across configuration changes.
        return ViewModelProvider(this).get(ExchangePointViewModel::class.java)
    }

    override fun getEmptyIconRes(): Int {
        return R.drawable.commerce_no
    }

    override fun getEmptyTextRes(): Int {
        return R.string.App_Tasks38
    }
}
