/*
 * Holds the bottom bar under a news detail: the remaining body text, the like/share row and the
 * interest buttons. The click listeners in this package restyle those buttons through styleButton.
 */
package app.newsdetail

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.widget.LikeShareView
import com.telrenia.android.dailynews.databinding.BottomBarBinding
import app.newslist.ListClickEvent
import app.news.util.setFontSizeLevel as setTextSizeLevel
class BottomBarViewHolder(
    val context: FragmentActivity,
    val binding: BottomBarBinding,
    val onClickLister: (View, Any, ListClickEvent) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        const val ITEM_TYPE = 0

        @JvmStatic
        fun styleButton(holder: BottomBarViewHolder, button: MaterialButton, selected: Boolean) {
            if (selected) {
                button.setBackgroundColor(
                    ContextCompat.getColor(
                        holder.binding.root.context,
                        R.color.c5_7
                    )
                )
                button.setTextColor(ContextCompat.getColor(holder.binding.root.context, R.color.c5))
                button.setIconTintResource(R.color.c5)
            } else {
                button.setBackgroundColor(
                    ContextCompat.getColor(
                        holder.binding.root.context,
                        R.color.c2
                    )
                )
                button.setTextColor(ContextCompat.getColor(holder.binding.root.context, R.color.t2))
                button.setIconTintResource(R.color.t2)
            }
        }
    }

    var visible = true

    fun setMoreContent(newsContent: String, fontSizeLevel: Int) {
        binding.moreContent.text = newsContent
        // The stored font size level is applied together with 17, which is passed as the second
        // argument to setFontSizeLevel.
        binding.moreContent.setTextSizeLevel(fontSizeLevel, 17)
    }

    fun updateLikeShare(news: News, listener: LikeShareView.LikeShareListener?) {
        // The listener may be null and is handed to setData unchanged; the action line is hidden
        // only after setData has rebuilt the row.
        binding.likeShare.setData(news, listener = listener)
        // Runs after setData. The safe calls skip hiding when the list binding or actionLine is
        // null.
        binding.likeShare.binding?.actionLine?.visibility = View.GONE
    }
}
