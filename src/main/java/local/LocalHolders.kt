package local

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import app.feed.LocalServiceAdapter
import app.news.util.dipToPx
import app.newslist.ListClickEvent
import app.ui.common.SpacingItemDecoration
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ItemLocalExpandBinding
import com.telrenia.android.dailynews.databinding.LocalHeaderBinding
import com.telrenia.android.dailynews.databinding.LocalHintMoreCityBinding
import com.telrenia.android.dailynews.databinding.NewsHeaderWeatherBinding
import com.telrenia.android.localnews.ui.settings.LocationActivity

/** The local tab's row of services; the adapter fills serviceAdapter on each bind. */
class LocalHeaderViewHolder(
    val binding: LocalHeaderBinding,
    val onClickLister: (View, Any, ListClickEvent) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {
    val itemDecoration = SpacingItemDecoration(8.dipToPx().toInt(), 0)
    val serviceAdapter: LocalServiceAdapter? = LocalServiceAdapter(onClickLister)
}

/**
 * The row under the local news: an offer to add cities, or why no more news came (no network,
 * nothing found). A tap on the offer is reported as CLICK_EXPAND.
 */
class LocalExpandViewHolder(
    parent: ViewGroup,
    val onClickLister: (View, Any, ListClickEvent) -> Unit,
    val binding: ItemLocalExpandBinding =
        ItemLocalExpandBinding.inflate(LayoutInflater.from(parent.context), parent, false),
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(state: LoadState) {
        val message = (state as? LoadState.Error)?.error?.message
        val context = binding.root.context
        binding.tvExpand.text = when (message) {
            "NextPage" -> context.getString(R.string.App_Manage_City)
            "empty" -> context.getString(R.string.App_NoData)
            else -> message ?: ""
        }
        if (message == "NextPage") {
            binding.root.setOnClickListener { onClickLister(it, "expand", ListClickEvent.CLICK_EXPAND) }
        } else {
            binding.root.setOnClickListener(null)
        }
    }
}

/** The hint under a city's news that more cities can be followed. */
class LocalHintMoreCityViewHolder(val binding: LocalHintMoreCityBinding) : RecyclerView.ViewHolder(binding.root)

/** A tap on "manage cities" opens the city list. */
class ManageCityClick(private val holder: LocalHintMoreCityViewHolder) : (View) -> Unit {
    override fun invoke(view: View) {
        LocationActivity.start(view.context as? Activity, 1)
    }
}

/** The weather header of the local tab: today and the next days. */
class WeatherHeaderViewHolder(
    val binding: NewsHeaderWeatherBinding,
    val onClickLister: (View, Any, ListClickEvent) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {
    /** Whether this row's show was logged. */
    var hasReported = false
}

/** A tap on the weather header, reported as CLICK_HEADER_WEATHER. */
class WeatherHeaderClick(private val holder: WeatherHeaderViewHolder) : View.OnClickListener {
    override fun onClick(v: View) = holder.onClickLister(v, "weather", ListClickEvent.CLICK_HEADER_WEATHER)
}
