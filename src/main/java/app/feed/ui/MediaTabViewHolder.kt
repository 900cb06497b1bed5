/*
 * Draws one media tab in a row of tabs. The tab whose position equals currentSelectPosition gets
 * the black selected background and the weather_txt text colour. Every other tab gets the c3
 * stroke background and t1 text. A MediaHeaderItem shows its media's icon and name. Any other tab
 * type shows the app logo and the App_Top_News title. Each bind installs a new
 * MediaTabClickListener that carries this tab and its position.
 */
package app.feed.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.MediaDetailModel
import com.telrenia.android.dailynews.databinding.ItemForyouTopTabBinding
import com.bumptech.glide.Glide as ImageLoader

class MediaTabViewHolder(val binding: ItemForyouTopTabBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(
        tab: MediaDetailModel,
        position: Int,
        currentSelectPosition: Int,
        onClickListener: (View, Any, Int) -> Unit
    ) {
        binding.apply {
            // Both branches set the background and the text colour, so a recycled holder never
            // keeps the previous tab's selection look.
            if (position == currentSelectPosition) {
                root.setBackgroundResource(R.drawable.bg_tag_black_selected)
                tvName?.apply {
                    setTextColor(context.getColor(R.color.weather_txt))
                }
            } else {
                root.setBackgroundResource(R.drawable.bg_tag_c3_stroke)
                tvName?.apply {
                    setTextColor(context.getColor(R.color.t1))
                }
            }

            // If the icon fails to load, Glide shows small_news_loading instead.
            if (tab is MediaDetailModel.MediaHeaderItem) {
                ImageLoader.with(ivIcon)
                    .load(tab.newsMedia.iconUrl)
                    .error(R.drawable.small_news_loading)
                    .into(ivIcon)

                tvName.text = tab.newsMedia.mediaName
            } else {
                ivIcon.setImageResource(R.drawable.ic_logo)
                tvName.text = root.context.getString(R.string.App_Top_News)
            }

            root.setOnClickListener(
                MediaTabClickListener(
                    onClickListener = onClickListener,
                    tab = tab,
                    position = position
                )
            )
        }
    }
}
