/*
 * A feed row for an editor's choice news. bind sets the texts and shows the cover only when the
 * news has one, loading it with onFailLoadImage as the failure callback. Taps go to the list's
 * callback.
 */
package editor

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.news.util.loadNewsImage
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.ItemFeedEditorChoiceBinding
import com.telrenia.android.localnews.model.News

/** An editor's choice news: its cover, title and source; a tap opens it (CLICK_NEW). */
class EditorChoiceViewHolder(
    val binding: ItemFeedEditorChoiceBinding,
    val inDetail: Boolean,
    val onClickLister: (View, Any, ListClickEvent) -> Unit,
    val onFailLoadImage: (View, Any, ListClickEvent) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(news: News) {
        binding.tvTitle.text = news.title
        binding.tvMediaName.text = news.mediaName
        binding.ivCover.visibility = if (news.hasCover()) View.VISIBLE else View.GONE
        if (news.hasCover()) loadNewsImage(binding.ivCover, null, null, news, onFailLoadImage)
        binding.root.setOnClickListener {
            // inDetail picks the event: DETAIL_CLICK_NEWS inside a news detail, CLICK_NEW in the
            // feed.
            onClickLister(it, news, if (inDetail) ListClickEvent.DETAIL_CLICK_NEWS else ListClickEvent.CLICK_NEW)
        }
    }
}
