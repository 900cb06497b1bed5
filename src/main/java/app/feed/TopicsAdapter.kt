/*
 * Binds the topics list given at construction, one chip per tag, with a single view type and a
 * debounced tap per chip.
 */
package app.feed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener
import com.telrenia.android.dailynews.databinding.ItemTopicTagBinding

/**
 * The followed topics as chips ("#topic"); a tap hands the topic to classificationClick. from names
 * the screen in the click event.
 */
class TopicsAdapter(
    private val topics: List<ListTag.NormalTag>,
    private val classificationClick: (ListTag.NormalTag) -> Unit,
    private val from: String
) : RecyclerView.Adapter<TopicsAdapter.TopicHolder>() {

    class TopicHolder(val binding: ItemTopicTagBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TopicHolder(ItemTopicTagBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: TopicHolder, position: Int) {
        val topic = topics[position]
        /**
         * For example, the tag news shows as "#news".
         */
        holder.binding.tvTag.text = "#${topic.tag}"
        holder.binding.root.setDebouncedClickListener {
            // The tap is logged before the topic is handed over, with from as the From parameter.
            Analytics.logEvent("Topic_Click", "From", from)
            classificationClick(topic)
        }
    }

    override fun getItemCount() = topics.size
}
