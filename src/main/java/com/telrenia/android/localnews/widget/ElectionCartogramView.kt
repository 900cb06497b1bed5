package com.telrenia.android.localnews.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.common.ElectionCartogramAdapterFactory
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.election.ElectionCartogramInfo
import com.telrenia.android.localnews.model.election.ElectionVoteResult

/**
 * The election's vote result in the news feed: the electoral votes at stake as a bar split into
 * the two parties' shares, drawn by ElectionCartogramAdapter.
 */
class ElectionCartogramView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val adapter by lazy(ElectionCartogramAdapterFactory)

    private val list = RecyclerView(context)

    init {
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** A null result hides the bar and keeps the row. */
    fun setData(info: ElectionVoteResult?) {
        adapter.items.clear()
        adapter.items.add(ElectionCartogramInfo(context.getString(R.string.App_Election_Electoral_Votes), info))
        adapter.notifyDataSetChanged()
    }
}
