/*
 * Fills a fixed three-slot layout with top news for the For You feed, all wired in initListeners.
 * A refresh-start handler on the shared event bus clears topNews, and one placeholder drawable
 * goes on all three icons. An observer on the view model's LiveData applies each (request id, news
 * list) pair whose id equals requestId: it keeps at most three items, tags the slots with
 * isExposed, hides unused slots, fills text and covers, and attaches click listeners. An empty
 * list also posts ForyouTopNewsEmpty.
 */
package ui.home.news

import android.graphics.Rect
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.feed.ui.NewsItemClickListener
import app.home.ForyouTopViewModel
import app.news.util.loadNewsImageSimple
import app.newslist.ListClickEvent
import app.ui.base.BaseViewBindingFragment
import app.ui.common.PlaceholderDrawable
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.ForyouRefreshStartEvent
import com.telrenia.android.localnews.core.eventbus.ForyouTopNewsEmpty
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.event.RecommendModuleActionEvent
import kotlinx.coroutines.Dispatchers
import com.telrenia.android.dailynews.databinding.ForyouTopNewsBinding

class ForyouTopNewsFragment : BaseViewBindingFragment<ForyouTopNewsBinding>() {

    companion object {
    }

    /**
     * Emissions whose first value differs from this id are ignored, so results of any other
     * request never reach the views.
     */
    var requestId: Long = 0L
    val viewModel = ForyouTopViewModel()
    /**
     * Holds at most three items: cleared when a refresh starts and replaced by the first three of
     * each matching emission.
     */
    var topNews = ArrayList<News>()

    // 是否曝光的标记
    var isExposed = false

    /**
     * Called by NewsClickListener with CLICK_FORYOU_TOP for the second slot; while null, clicks on
     * that slot do nothing.
     */
    var itemClickListener: ((View, Any, ListClickEvent) -> Unit)? = null

    override fun createBinding(): ForyouTopNewsBinding = ForyouTopNewsBinding.inflate(layoutInflater)

    override fun initViews() {

    }

    override fun initListeners() {
        val stickyTopNewsHandler : Function1<ForyouRefreshStartEvent, Unit> = {
            topNews.clear()
        }
        // When ViewModelHolder.viewModel is null the handler is never registered, and the
        // empty-list event below is never posted either.
        ViewModelHolder.viewModel?.observeEvent(
            lifecycleOwner = this,
            eventName = ForyouRefreshStartEvent::class.java.name,
            minState = Lifecycle.State.CREATED,
            dispatcher = Dispatchers.Main.immediate,
            sticky = false,
            onReceived = stickyTopNewsHandler,
        )

        binding?.apply {
            ivIcon1.run {
                // A single drawable instance is shared by all three icons; it stays until
                // loadNewsImageSimple replaces it or the icon is hidden.
                val placeholderDrawable =
                    PlaceholderDrawable(this.context, 0, 0, 0, 30)
                ivIcon1.setImageDrawable(placeholderDrawable)
                ivIcon2.setImageDrawable(placeholderDrawable)
                ivIcon3.setImageDrawable(placeholderDrawable)
            }
        }

        val topNewsObserver: Observer<Pair<Long, List<News>>> = Observer<Pair<Long, List<News>>> {
            // Example: with requestId 5, a pair (4, list) is dropped entirely, including the
            // empty-list event.
            if (it.first == requestId) {
                val data = it.second
                // Processing continues after this post: for an empty list topNews is cleared, no
                // slot visibility changes and the loop below does nothing, so earlier items stay
                // on screen.
                if (data.isEmpty()) {
                    ViewModelHolder.viewModel?.postEvent(
                        false,
                        ForyouTopNewsEmpty::class.java.name,
                        ForyouTopNewsEmpty()
                    )
                }

                val newList = data.take(3)
                topNews.clear()
                topNews.addAll(newList)
                binding?.apply {
                    if (isExposed) {
                        // The tags record isExposed at the time of the emission, on all three
                        // slots even if some are hidden below.
                        item1.setTag(true)
                        item2.setTag(true)
                        item3.setTag(true)
                    } else {
                        item1.setTag(false)
                        item2.setTag(false)
                        item3.setTag(false)
                    }

                    // Size 1 hides slots 2 and 3, size 2 hides slot 3, three or more hides none;
                    // slots that get data are set VISIBLE again in the loop.
                    if (data.size == 1) {
                        item2.visibility = View.GONE
                        item3.visibility = View.GONE
                    } else if (data.size == 2) {
                        item3.visibility = View.GONE
                    }
                }

                // The loop runs over the whole list, not just the first three; items from index 3
                // on match no branch and only repeat the visibility check.
                data.forEachIndexed { index, news ->
                    // 根布局是否完整可见
                    val rect = Rect()
                    // Fully visible means the on-screen rect matches the root size; e.g. a 300 px
                    // tall root scrolled so only 150 px show gives a rect 150 high, so no show
                    // event is logged.
                    val visible = (binding?.root?.getGlobalVisibleRect(rect) ?: false) && (binding?.root?.run {
                        width == rect.right - rect.left && height == rect.bottom - rect.top
                    } ?: false)
                    if (visible) {
                        if (index < 3 && isExposed) {
                            RecommendModuleActionEvent.onEvent("foryou", "top", "show", news)
                        }
                    }

                    when (index) {
                        0 -> {
                            binding?.apply {
                                item1.visibility = View.VISIBLE
                                tvTitle1.text = news.title
                                tvTitle1.setBackgroundResource(R.color.transparent)
                                tvMediaName1.text = news.mediaName
                                // Cover loading below runs only when hasCover() is true, so an
                                // icon without a cover is hidden and keeps its placeholder.
                                ivIcon1.visibility = if (news.hasCover()) View.VISIBLE else View.GONE

                                news.hasCover().takeIf { it }?.apply {
                                    // 加载封面图
                                    loadNewsImageSimple(ivIcon1, null, news, null)
                                }
                                // 点击事件
                                item1.setOnClickListener(
                                    NewsItemClickListener(
                                        this@ForyouTopNewsFragment,
                                        news,
                                        type = 2
                                    )
                                )
                            }
                        }
                        // The second slot uses NewsClickListener with type 0, routing clicks
                        // through itemClickListener, while slots 1 and 3 use NewsItemClickListener
                        // with type 2.
                        1 -> {
                            binding?.apply {
                                item2.visibility = View.VISIBLE
                                tvTitle2.text = news.title
                                tvTitle2.setBackgroundResource(R.color.transparent)
                                tvMediaName2.text = news.mediaName
                                ivIcon2.visibility = if (news.hasCover()) View.VISIBLE else View.GONE

                                news.hasCover().takeIf { it }?.apply {
                                    // 加载封面图
                                    loadNewsImageSimple(ivIcon2, null, news, null)
                                }
                                // 点击事件
                                item2.setOnClickListener(
                                    NewsClickListener(
                                        this@ForyouTopNewsFragment,
                                        news,
                                        type = 0
                                    )
                                )
                            }
                        }
                        2 -> {
                            binding?.apply {
                                item3.visibility = View.VISIBLE
                                tvTitle3.text = news.title
                                tvTitle3.setBackgroundResource(R.color.transparent)
                                tvMediaName3.text = news.mediaName
                                ivIcon3.visibility = if (news.hasCover()) View.VISIBLE else View.GONE

                                news.hasCover().takeIf { it }?.apply {
                                    // 加载封面图
                                    loadNewsImageSimple(ivIcon3, null, news, null)
                                }
                                // 点击事件
                                item3.setOnClickListener(
                                    NewsItemClickListener(
                                        this@ForyouTopNewsFragment,
                                        news,
                                        type = 2
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
        viewModel.newsLiveData.observe(this, topNewsObserver)
    }

}
