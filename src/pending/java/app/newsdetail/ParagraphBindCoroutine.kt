/*
 * Binds a news item's tags into the detail holder and pushes area follow changes to CityRepository
 * when the detail activity signals them. It collects the area tags, keeping each live keyword and
 * a copy of it taken at bind time. On the main thread it shows or hides the tag list and attaches
 * a TagListAdapter. If the holder's activity is a NewsDetailActivity, an observer on
 * followChangeEvent compares the live keywords with the copies on each true value and sends any
 * differences.
 */
package app.newsdetail

import android.view.View
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.rsp.AreaKeyWord
import com.telrenia.android.localnews.network.rsp.FollowCityListItem
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity
import app.feed.ListTag
import app.feed.TagListAdapter
import city.CityRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun bindParagraphTags(news: News, holder: NewsDetailHolder) {
    val tags = news.getTagBeans()
    val areaTags = arrayListOf<ListTag.AreaTag>()
    tags.forEach {
        if (it is ListTag.AreaTag) {
            areaTags.add(it)
        }
    }
    // srcAreaTags holds the live keywords, dstAreaTags a copy of their current follow state
    val srcAreaTags = arrayListOf<AreaKeyWord>()
    val dstAreaTags = arrayListOf<AreaKeyWord>()
    val topicTags = areaTags.map {
        srcAreaTags.add(it.keyWord)
        // Building new AreaKeyWord objects means follow flags later changed on the shared keywords
        // leave these copies at their bind-time state.
        dstAreaTags.add(
            AreaKeyWord(
                it.keyWord.id,
                it.keyWord.name,
                it.keyWord.adminName,
                it.keyWord.names
            ).apply { follow = it.keyWord.follow })
    }
    dstAreaTags.toString()
    srcAreaTags.toString()

    // View updates run on Dispatchers.Main whatever dispatcher the caller uses. The adapter is
    // attached even when the tag list is hidden.
    withContext(Dispatchers.Main) {
        if (tags.isNullOrEmpty()) {
            holder.binding.tags.visibility = View.GONE
        } else
            holder.binding.tags.visibility = View.VISIBLE
        val adapter = TagListAdapter(tags, holder.clickAction, "NewsDetail")
        holder.binding.tags.adapter = adapter
        (holder.activity as? NewsDetailActivity)?.apply {
            followChangeEvent.observe(this, CallbackObserver2({
                // Only a true value starts the comparison; false values are ignored.
                if (it as Boolean) {
                    srcAreaTags.toString()
                    dstAreaTags.toString()
                    val followList: ArrayList<FollowCityListItem> = ArrayList()
                    val unFollowList: ArrayList<FollowCityListItem> = ArrayList()
                    dstAreaTags.forEach { dstTag ->
                        for (srcTag in srcAreaTags) {
                            // Matching is by id, and the break stops at the first live keyword
                            // with that id. If ids repeat, only the first is compared.
                            if (srcTag.id == dstTag.id) {
                                if (srcTag.follow != dstTag.follow) {
                                    // For example, a copy with follow false and a live keyword
                                    // with follow true goes to followList. The reverse goes to
                                    // unFollowList. Equal flags add nothing.
                                    if (srcTag.follow) {
                                        followList.add(
                                            FollowCityListItem(
                                                srcTag.id,
                                                srcTag.name,
                                                srcTag.names,
                                                System.currentTimeMillis()
                                            )
                                        )
                                    } else {
                                        unFollowList.add(
                                            FollowCityListItem(
                                                srcTag.id,
                                                srcTag.name,
                                                srcTag.names,
                                                System.currentTimeMillis()
                                            )
                                        )
                                    }
                                }
                                break
                            }
                        }
                    }
                    followList.toString()
                    unFollowList.toString()
                    // The repository is called only when at least one tag changed, so a true event
                    // with no differences makes no call.
                    if (!followList.isNullOrEmpty() || !unFollowList.isNullOrEmpty()) {
                        CityRepository.syncFollowChanges(followList, unFollowList)
                    }
                }
            },0))
        }
    }
}
