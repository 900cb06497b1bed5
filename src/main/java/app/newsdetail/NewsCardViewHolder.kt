/*
 * Holder for a news card row that keeps the binding, two click callbacks and the current news.
 * RelatedNewsClickAction reaches onClickLister through it to report related-news clicks.
 */
package app.newsdetail

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.News
import kotlin.jvm.functions.Function3
import com.telrenia.android.dailynews.databinding.ItemNewsCardBinding

class NewsCardViewHolder(
    context: FragmentActivity,
    val binding: ItemNewsCardBinding,
    val onFailLoadImage: Function3<View, Any, ListClickEvent?, Unit>,
    val onClickLister: Function3<View, Any, ListClickEvent?, Unit>,
) : RecyclerView.ViewHolder(binding.root) {

    var news: News? = null
}
