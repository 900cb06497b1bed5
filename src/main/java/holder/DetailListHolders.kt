package holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ad.AdController
import app.ad.AdEventListener
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import com.telrenia.android.dailynews.databinding.LayoutAdContainerBinding
import com.telrenia.android.localnews.model.News

/**
 * A native ad row among the paragraphs; the page loads it while the row is on screen (isLoaded)
 * and destroys the loader when it leaves.
 */
class NativeAdHolder(val binding: LayoutAdContainerBinding) : RecyclerView.ViewHolder(binding.root) {
    var isLoaded = false
    var adLoader: AdController? = null
}

/** Shows the native ad row once its ad is shown and collapses it when the ad closes. */
class NativeAdListener(
    private val holder: NativeAdHolder,
    private val hasAiSummary: Boolean,
    private val positionId: String
) : AdEventListener {
    override fun onAdPrepare() {}
    override fun onAdShow(platformId: Int, ecpm: Double) {
        holder.binding.root.visibility = View.VISIBLE
        holder.binding.divider.visibility = if (hasAiSummary) View.GONE else View.VISIBLE
    }
    override fun onAdClose(didShow: Boolean) {
        holder.binding.root.visibility = View.GONE
    }
    override fun onAdClick(platformId: Int, ecpm: Double) {}
    override fun onAdReward(info: OptAdInfo?, amount: Int) {}
}

/** The top news row of the recommendations: one row of several news (show type 0) or a banner. */
class TopNewsHolder(view: View) : RecyclerView.ViewHolder(view) {
    private var showType = 0
    private var newsList: List<News> = emptyList()
    fun getShowType(): Int = showType
    fun getNewsList(): List<News> = newsList
}

/** A recommended news row with its hot comment. */
class HotCommentHolder(view: View) : RecyclerView.ViewHolder(view) {
    var news: News? = null
}

/** A recommended news row of the list style. */
class NewsListHolder(view: View) : RecyclerView.ViewHolder(view) {
    var news: News? = null
}
