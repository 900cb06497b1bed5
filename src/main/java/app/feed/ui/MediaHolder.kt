/*
 * Binds the follow button of a search-result media row and keeps the bound media for
 * MediaClickAction to read on tap.
 */
package app.feed.ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.NewsMedia
import com.telrenia.android.dailynews.databinding.ItemSearchMediaBinding

class MediaHolder(private val context: Context,
                    val binding: ItemSearchMediaBinding,
                    val onClickListener: (view: View, data: NewsMedia, event: Int) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    var media: NewsMedia? = null

    fun bindMedia(media: NewsMedia) {
        this.media = media
        // Only follow == 1 counts as followed; any other value shows the Follow label in the
        // unselected state.
        val isSel = media.follow == 1
        binding.tvFollow.isSelected = isSel
        binding.tvFollow.text = if (isSel) {
            context.getString(R.string.App_Following)
        } else {
            context.getString(R.string.App_Common_Follow)
        }
    }
}
