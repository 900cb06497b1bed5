/*
 * Holds one tag row with a follow button, plus the source label that TagFollowAction sends as the
 * analytics From value. updateFollowState redraws the button from a follow flag. TagFollowAction
 * calls it twice: once for the immediate optimistic change, and again, with the original value,
 * when the repository update fails or throws.
 */
package app.feed.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.FollowItemBinding
import app.newslist.ListClickEvent
import androidx.core.content.ContextCompat

class TagViewHolder(
    val binding: FollowItemBinding,
    val onClickListener: (View, Any, ListClickEvent) -> Unit,
    val event: String
) : RecyclerView.ViewHolder(binding.root) {

    fun updateFollowState(isFollowed: Boolean) {
        // true shows the determine icon on a c5_7 card; false shows the add icon on a c2 card. The
        // icon tint is c5 in both cases, so only the icon shape and the card colour tell the
        // states apart.
        when (isFollowed) {
            true -> {
                binding.ivFollow.setImageResource(R.drawable.icon_line_determine)
                binding.ivFollow.setColorFilter(
                    ContextCompat.getColor(
                        binding.root.context,
                        R.color.c5
                    )
                )
                binding.cardFollow.setCardBackgroundColor(
                    ContextCompat.getColor(
                        binding.root.context,
                        R.color.c5_7
                    )
                )
            }

            else -> {
                binding.ivFollow.setImageResource(R.drawable.icon_line_add)
                binding.ivFollow.setColorFilter(
                    ContextCompat.getColor(
                        binding.root.context,
                        R.color.c5
                    )
                )
                binding.cardFollow.setCardBackgroundColor(
                    ContextCompat.getColor(
                        binding.root.context,
                        R.color.c2
                    )
                )
            }
        }
    }
}
