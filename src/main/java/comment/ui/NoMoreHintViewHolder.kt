/*
 * Holds the footer row of a comment list; bind puts the given hint text into the row's hint view.
 */
package comment.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.ItemCommentNoMoreHintBinding

/** The "no more comments" footer. */
class NoMoreHintViewHolder(
    val binding: ItemCommentNoMoreHintBinding,
    val listener: (View?, Any?, ListClickEvent) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Runs on every bind, so a reused footer shows the latest text.
     */
    fun bind(hint: String) {
        binding.hint.text = hint
    }
}
