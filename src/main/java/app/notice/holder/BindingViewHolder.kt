/*
 * Wraps a notice footer binding in a view holder that keeps no other state.
 */
package app.notice.holder

import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.dailynews.databinding.NoticeFooterBinding

class BindingViewHolder(
    binding: NoticeFooterBinding,
) : RecyclerView.ViewHolder(binding.root)
