/*
 * Runs the For You header, a tab strip kept in step with a ViewPager2 of ForyouTopNewsFragment
 * pages, one page per media entry. updateMediaList filters entries into the shared mediaList and
 * rebuilds both adapters from it, wiring tab taps to pager moves. pageChangeCallback moves the tab
 * highlight whenever a page is selected. PagerAdapter creates each page and starts its load, and
 * getNewsList finds the current page's fragment by the tag its adapter gives it.
 */
package app.feed.ui

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import androidx.viewpager2.widget.ViewPager2
import app.feed.MediaTabAdapter
import app.news.util.CrashLogger
import app.news.util.NewsFilter
import app.news.util.dipToPx
import app.newslist.ListClickEvent
import app.ui.common.SpacingItemDecoration as SpaceItemDecoration
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.adapter.holder.ForYouViewPager2Exception
import com.telrenia.android.localnews.model.MediaDetailModel
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.event.RecommendModuleActionEvent
import com.telrenia.android.localnews.widget.scrollbar.CenterLayoutManager
import com.telrenia.android.dailynews.databinding.ForyouHeaderBinding
import ui.home.news.ForyouFragment
import ui.home.news.ForyouTopNewsFragment

internal class ForYouHeaderHolder(
    val fragment: Fragment,
    val binding: ForyouHeaderBinding,
    val onClickListener: (View, Any, ListClickEvent) -> Unit,
    val autoScroll: Boolean,
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Replaced on every rebuild; the page callback skips its work while this is null.
     */
    var adapter: MediaTabAdapter? = null
    var pagerAdapter: PagerAdapter? = null
    /**
     * Removed before being added again on each rebuild, so the strip keeps a single 16 dp spacing
     * decoration.
     */
    val itemDecoration: SpaceItemDecoration = SpaceItemDecoration(16.dipToPx().toInt(), 0)
    /**
     * The same list object is handed to PagerAdapter, so it is refilled in place rather than
     * reassigned.
     */
    var mediaList: ArrayList<MediaDetailModel> = ArrayList()
    var pageChangeCallback: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                try {
                    val theAdapter = adapter
                    if (theAdapter != null && theAdapter.itemCount > position) {
                        binding.recyclerView?.layoutManager?.smoothScrollToPosition(binding.recyclerView!!, RecyclerView.State(), position)
                        // The position is passed as payload: the old tab redraws, the index moves,
                        // then the new tab redraws, so only those two tabs update.
                        theAdapter.notifyItemChanged(theAdapter.selectedIndex, position)
                        theAdapter.selectedIndex = position
                        theAdapter.notifyItemChanged(position, position)
                        if (!autoScroll) {
                            ForyouFragment.onPageChanged(position)
                        }
                    }
                } catch (tr: Throwable) {
                    tr.printStackTrace()
                }
            }
        }

    /**
     * Null counts as empty, and any exception is logged through CrashLogger rather than rethrown.
     */
    fun updateMediaList(list: List<MediaDetailModel>?) {
        try {
            // Keep the top header and every media header whose media is not blocked
            val newMediaList = (list ?: emptyList()).asIterable().mapNotNull {
                when (it) {
                    is MediaDetailModel.TopHeaderItem -> return@mapNotNull it
                    is MediaDetailModel.MediaHeaderItem -> if (NewsFilter.isMediaBlocked(it.newsMedia.mediaId)) {
                        return@mapNotNull null
                    } else {
                        return@mapNotNull it
                    }
                    else -> {}
                }
                null
            }
            // If nothing survives filtering, the header keeps its current content.
            if (newMediaList.isEmpty()) return
            // An equal list is skipped only while ForyouFragment.currentPage is not 0; at page 0
            // the same list still rebuilds everything.
            if (this.mediaList == newMediaList && ForyouFragment.currentPage != 0) {
                return
            }
            mediaList.clear()
            mediaList.addAll(newMediaList)

            // The decoration and callback are removed first so that adding them again below does
            // not stack duplicates; swiping stays off until the rebuild ends.
            binding.recyclerView!!.removeItemDecoration(itemDecoration)
            binding.viewPager!!.unregisterOnPageChangeCallback(pageChangeCallback)
            binding.viewPager!!.setUserInputEnabled(false)

            val rv = (binding.viewPager!!.getChildAt(0) as RecyclerView)
            mediaList.let { ml ->
                binding.root.setTag("swipe_ignore_hot_detail_header_tag")
                binding.recyclerView!!.addItemDecoration(itemDecoration)
                binding.recyclerView!!.itemAnimator = null
                binding.recyclerView!!.setLayoutManager(CenterLayoutManager(NewsApplication.INSTANCE))
                // A tab tap jumps the pager to that page without animation when the pager has
                // enough pages; the page callback then moves the highlight.
                adapter = MediaTabAdapter { _, _, position ->
                    if (binding.viewPager!!.adapter != null) {
                        val next = binding.viewPager!!.adapter!!
                        if (next.itemCount > position) {
                            binding.viewPager!!.setCurrentItem(position, false)
                        }
                    }
                }
                binding.recyclerView!!.adapter = adapter
                adapter?.notifyDataSetChanged()
                val ad = adapter
                if (ad != null) {
                    // The tabs get the same entries in the same order as the pager pages, so tab
                    // and page positions match.
                    ad.tabList.clear()
                    ad.tabList.addAll(ml)
                    ad.notifyDataSetChanged()
                }

                // Shares mediaList itself; the holder is passed so that each page fragment gets
                // its click listener.
                val localAdapter = PagerAdapter(ml, this@ForYouHeaderHolder, fragment)
                pagerAdapter = localAdapter

                // A 60 dp right padding on ViewPager2's inner RecyclerView, with clipping off,
                // lets part of the next page show beside the current one.
                rv.setPadding(0, 0, 60.dipToPx().toInt(), 0)
                rv.setClipToPadding(false)
                binding.viewPager!!.setOffscreenPageLimit(1)
                binding.viewPager!!.setAdapter(localAdapter)
                pagerAdapter?.notifyDataSetChanged()
                binding.viewPager!!.registerOnPageChangeCallback(pageChangeCallback)

                val sortMode = 0
                binding.viewPager!!.setCurrentItem(sortMode, false)
            }
            binding.viewPager!!.setUserInputEnabled(true)
        } catch (tr: Throwable) {
            CrashLogger.instance.logThrowable("ForyouHeaderHolder2", tr)
        }
    }

    /**
     * Returns a copy of the current page fragment's top news, or an empty list when no
     * ForyouTopNewsFragment has that tag.
     */
    fun getNewsList(): List<News> {
        val page = getCurrentPage()
        // Page fragments are tagged "f" plus their item id; this adapter keeps the default id,
        // which equals the position, and the position is also the fallback when there is no
        // adapter.
        val itemId = pagerAdapter?.getItemId(page) ?: page.toLong()
        return ((fragment.childFragmentManager.findFragmentByTag("f$itemId") as? ForyouTopNewsFragment))?.topNews?.toList()
            ?: emptyList()
    }

    fun getCurrentPage(): Int = binding.viewPager!!.getCurrentItem()

    /**
     * One page per mediaList entry; the holder changes that list and must notify this adapter
     * afterwards.
     */
    class PagerAdapter(
        private val mediaList: ArrayList<MediaDetailModel>,
        private val owner: ForYouHeaderHolder,
        fragment: Fragment,
    ) :
        FragmentStateAdapter(fragment.childFragmentManager, fragment.lifecycle) {
        override fun getItemCount(): Int = mediaList.size

        override fun onBindViewHolder(
            holder: FragmentViewHolder,
            position: Int,
            payloads: List<Any>,
        ) {
            // Bind failures go to Crashlytics as ForYouViewPager2Exception and are otherwise
            // swallowed, leaving that page unbound instead of crashing.
            try {
                super.onBindViewHolder(holder, position, payloads)
            } catch (e: kotlin.Exception) {
                FirebaseCrashlytics.getInstance()
                    .recordException(ForYouViewPager2Exception(e.message))
            }
        }

        // Each page starts loading at once, keyed by a millisecond timestamp request id and its
        // position, and starts with its top news list emptied.
        override fun createFragment(position: Int): Fragment {
            return ForyouTopNewsFragment().let {
                val item = mediaList.get(position)
                it.itemClickListener = owner.onClickListener
                it.requestId = System.currentTimeMillis()
                it.topNews.clear()
                when (item) {
                    is MediaDetailModel.TopHeaderItem -> {
                        // The top header page clears the stored top news id and counts as exposed;
                        // media pages load that media's news and start unexposed; other entries
                        // load nothing.
                        RecommendModuleActionEvent.clearForyouTopNewsId()
                        it.viewModel.getTopNews(it.requestId, position)
                        it.isExposed = true
                    }

                    is MediaDetailModel.MediaHeaderItem -> {
                        it.viewModel.getMediaNews(it.requestId, position, item)
                        it.isExposed = false
                    }
                    else -> {}
                }
                return@let it
            }
        }
    }
}
