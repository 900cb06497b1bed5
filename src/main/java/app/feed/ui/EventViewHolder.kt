/*
 * Row holder for a follow item: keeps its binding, a click callback taking view, data and event,
 * and an event string.
 */
package app.feed.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.FollowItemBinding

internal class EventViewHolder(
    internal val binding: FollowItemBinding,
    internal val onClickLister: (view: View, data: Any, event: ListClickEvent) -> Unit,
    internal val event: String
) :
    RecyclerView.ViewHolder(binding.root)
