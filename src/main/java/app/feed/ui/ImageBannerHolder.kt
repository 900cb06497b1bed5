/*
 * Holds a news banner row: its binding, a context, a from label and two callbacks that take a
 * view, a data object and a ListClickEvent. One callback handles clicks and the other handles
 * images that fail to load.
 */
package app.feed.ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.NewsBannerBinding
import kotlin.jvm.functions.Function3

class ImageBannerHolder(
    val context: Context,
    val binding: NewsBannerBinding,
    val onFailLoadImage: Function3<View, Any, ListClickEvent, Unit>,
    onClickLister: Function3<View, Any, ListClickEvent, Unit>,
    val from :String,
    ) : RecyclerView.ViewHolder(binding.root) {
    val onClickListener : Function3<View, Any, ListClickEvent, Unit> = onClickLister

}
