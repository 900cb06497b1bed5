/*
 * A view holder type whose news property is always an empty list.
 */
package app.feed.ui

import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.localnews.model.News

class EmptyViewHolder2 protected constructor() : RecyclerView.ViewHolder(null!!) {
    val news: List<News> = emptyList()
}
