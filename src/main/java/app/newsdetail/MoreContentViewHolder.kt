/*
 * Binds a block of extra article text to a TextView at a given size level, passing 17 as the
 * second size argument.
 */
package app.newsdetail

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.news.util.setFontSizeLevel as setTextSizeLevel
import com.telrenia.android.dailynews.databinding.MoreContentBinding

class MoreContentViewHolder(
    context: FragmentActivity,
    val binding: MoreContentBinding
) : RecyclerView.ViewHolder(binding.root) {
    fun setMoreContent(newsContent: String, textSize: Int) {
        binding.moreContent.setTextSizeLevel(textSize, 17)
        // Content of exactly one newline is shown as empty, so a lone line break adds no blank
        // line; any other string, empty included, is shown as given.
        binding.moreContent.text = if (TextUtils.equals("\n", newsContent)) {
            ""
        } else {
            newsContent
        }
    }
}
