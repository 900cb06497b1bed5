/*
 * RecyclerView holder around a paragraph binding. Its init builds a local lambda that, when
 * invoked, calls reload on the binding's root view.
 */
package app.newsdetail

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.databinding.ParagraphBinding

class ParagraphViewHolder(
    context: FragmentActivity,
    val binding: ParagraphBinding,
    val onClickListener: (View, Any, ListClickEvent) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    init {
        val reloadAction: () -> Unit = { binding.root.reload() }
    }
}
