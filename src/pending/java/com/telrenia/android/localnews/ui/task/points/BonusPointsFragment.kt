package com.telrenia.android.localnews.ui.task.points

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.feed.BonusPointAdapter
import app.newslist.BaseListFragment
import app.newslist.PagingViewModel
import bonuspoint.BonusPointViewModel
import com.telrenia.android.dailynews.R

class BonusPointsFragment : BaseListFragment() {

    override fun createAdapter(): RecyclerView.Adapter<*> = BonusPointAdapter()

    /**
     * Replaces the whole list, so the view shows exactly dataList; nothing happens while no
     * adapter exists.
     */
    override fun showData(dataList: MutableList<Any>) {
        (adapter as BonusPointAdapter?)?.let {
            it.items.clear()
            it.items.addAll(dataList)
            // A full refresh is used because every item may have changed.
            it.notifyDataSetChanged()
        }
    }

    override fun createViewModel(): PagingViewModel<Any> {
        // Scoped to this fragment, so the model is kept across rotation but not shared.
        return ViewModelProvider(this).get(BonusPointViewModel::class.java)
    }

    override fun getEmptyIconRes(): Int {
        return R.drawable.coins_no
    }

    override fun getEmptyTextRes(): Int {
        return R.string.App_Tasks39
    }
}
