/*
 * Lists BonusPoint entries by giving BaseListFragment, through these overrides, a
 * BonusPointAdapter, a fragment-scoped BonusPointViewModel and the icon and text resources for an
 * empty list.
 */
package com.telrenia.android.localnews.ui.task.points

import com.telrenia.android.localnews.network.rsp.BonusPoint
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.feed.BonusPointAdapter
import app.newslist.BaseListFragment
import app.newslist.PagingViewModel
import bonuspoint.BonusPointViewModel
import com.telrenia.android.dailynews.R

class BonusPointsFragment : BaseListFragment<BonusPoint, BonusPointAdapter, BonusPointViewModel>() {

    override fun createAdapter(): BonusPointAdapter = BonusPointAdapter()

    /**
     * Each call replaces the adapter's whole item list and redraws all rows; when the adapter is
     * null, the call does nothing.
     */
    override fun showData(dataList: List<BonusPoint>) {
        (adapter as BonusPointAdapter?)?.let {
            it.items.clear()
            it.items.addAll(dataList)
            it.notifyDataSetChanged()
        }
    }

    override fun createViewModel(): BonusPointViewModel {
        // Scoped to this fragment via ViewModelProvider(this), so one instance survives
        // configuration changes.
        return ViewModelProvider(this).get(BonusPointViewModel::class.java)
    }

    override fun getEmptyIconRes(): Int {
        return R.drawable.coins_no
    }

    override fun getEmptyTextRes(): Int {
        return R.string.App_Tasks39
    }
}
