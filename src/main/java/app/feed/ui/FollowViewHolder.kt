/*
 * Holds the views of a follow item and switches its follow button between two looks. When
 * followed, updateFollowState shows a check icon on a c5_7 card; when not, it shows an add icon on
 * a c2 card, and the icon tint is c5 in both cases. The callback and the event string are read by
 * click handlers such as MediaFollowClick, which logs event and calls updateFollowState with the
 * toggled state.
 */
package app.feed.ui

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.FollowItemBinding

class FollowViewHolder(
    val binding: FollowItemBinding,
    val onClickLister: (View, Any, ListClickEvent) -> Unit,
    val event: String
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The state is not stored here, so the card shows whatever value was passed last.
     */
    fun updateFollowState(isFollow: Boolean) {
        if (isFollow) {
            binding.ivIcon.setImageResource(R.drawable.icon_line_determine)
            binding.ivIcon.setColorFilter(
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.c5
                )
            )
            binding.cvFollow.setCardBackgroundColor(
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.c5_7
                )
            )
        } else {
            binding.ivIcon.setImageResource(R.drawable.icon_line_add)
            binding.ivIcon.setColorFilter(
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.c5
                )
            )
            binding.cvFollow.setCardBackgroundColor(
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.c2
                )
            )
        }
    }
}
