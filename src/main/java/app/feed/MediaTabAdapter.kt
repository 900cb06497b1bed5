/*
 * Shows a row of media tabs from tabList, inflating one ItemForyouTopTab binding per row. Each
 * bind passes the tab model, its position, the current selectedIndex and the shared click callback
 * to MediaTabViewHolder. Callers that change tabList or selectedIndex must notify the adapter for
 * rows to redraw.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.localnews.model.MediaDetailModel
import app.feed.ui.MediaTabViewHolder
import com.telrenia.android.dailynews.databinding.ItemForyouTopTabBinding

class MediaTabAdapter(private val onClickListener: (View?, Any?, Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val tabList = ArrayList<MediaDetailModel>()
    /**
     * Read at every bind and passed to each holder; starts at the first tab.
     */
    var selectedIndex = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewBinding =
            ItemForyouTopTabBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MediaTabViewHolder(viewBinding)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int {
        return tabList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder = holder as MediaTabViewHolder, position = position)
    }

    fun onBindViewHolder(holder: MediaTabViewHolder, position: Int) {
        val newsDetail = tabList[position]
        holder.bind(newsDetail, position, selectedIndex, onClickListener)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With or without payloads, the row gets a full bind using the current selectedIndex.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder = holder as MediaTabViewHolder, position = position)
        } else {
            val newsDetail = tabList[position]
            (holder as MediaTabViewHolder).bind(
                newsDetail,
                position,
                selectedIndex,
                onClickListener
            )
        }
    }
}
