package app.feed

import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.dailynews.databinding.ItemLatestRecordBinding

/** The push history row that marks where the already read notices begin. */
class AppealHelper(val binding: ItemLatestRecordBinding) : RecyclerView.ViewHolder(binding.root)
