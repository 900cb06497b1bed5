/*
 * Binds the publish time and read state of a news item in the detail list; NewsClickAction calls
 * bindInfo again after marking an item read, so the title color updates right away.
 */
package app.newsdetail

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.dailynews.databinding.ItemNewsDetailBinding

class NewsInfoViewHolder(
    val context: FragmentActivity,
    val binding: ItemNewsDetailBinding,
    val onClickLister: Function3<View, Any?, ListClickEvent, Unit>,
    val onFailLoadImage: Function3<View, Any?, ListClickEvent, Unit>,
) : RecyclerView.ViewHolder(binding.root) {
    fun bindInfo(new: News, showHistoryToday: Boolean) {
        binding.publishTime.text = new.getPublish(context)

        // Only a read value of exactly 1 gets color t3; every other value, 0 included, gets t1.
        if (new.isRead() == 1) {
            binding.titleText.setTextColor(ContextCompat.getColor(context, R.color.t3))
        } else {
            binding.titleText.setTextColor(ContextCompat.getColor(context, R.color.t1))
        }
    }

}
