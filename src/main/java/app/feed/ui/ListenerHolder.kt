/*
 * Row holder whose public callback is called by ItemClickForwarder with the clicked view, the row
 * data and the event type.
 */
package app.feed.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.ListenerItemBinding

class ListenerHolder(
    val binding: ListenerItemBinding,
    val onClickListener: Function3<View, Any, ListClickEvent, Unit>,
) : RecyclerView.ViewHolder(binding.root) {

}
