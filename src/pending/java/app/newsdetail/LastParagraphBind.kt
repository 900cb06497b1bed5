/*
 * Fills the last paragraph of a news detail with the news's tags and, on a news detail screen,
 * watches a follow check signal to sync area follow changes. bind copies each area keyword with
 * its current follow flag, then switches to the main thread to show the tags and set their
 * adapter. It registers at most one observer per holder and news. When the signal turns true, that
 * observer compares the copies with the live keywords and sends the differences to CityRepository.
 */
package app.newsdetail

import android.view.View
import androidx.lifecycle.Observer
import city.CityRepository
import app.feed.ListTag
import app.feed.TagAdapter
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.rsp.AreaKeyWord
import com.telrenia.android.localnews.network.rsp.FollowCityListItem
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.WeakHashMap

class LastParagraphBind(
    private val news: News,
    private val holder: NewsLastParagraphViewHolder
) {

    /**
     * Must be called from a coroutine; the tag gathering runs on the caller's dispatcher, and only
     * the view work moves to Dispatchers.Main.
     */
    suspend fun bind() {
        val tagBeans = news.getTagBeans()
        val areaTagList = tagBeans.filterIsInstance<ListTag.AreaTag>()
        val areaKeyWordList: ArrayList<AreaKeyWord> = arrayListOf()
        val areaCheckList = arrayListOf<AreaKeyWord>()
        // Keeps each original keyword, the same object TagAdapter receives through tagBeans, next
        // to a new copy frozen with the follow flag it has now.
        areaTagList.map {
            areaKeyWordList.add(it.keyWord)
            AreaKeyWord(it.keyWord.id, it.keyWord.name, it.keyWord.adminName,
                it.keyWord.names).apply {
                follow = it.keyWord.follow
            }.run {
                areaCheckList.add(this)
            }
        }
        //      check follow tag, if follow state is different, update the followed cities
        areaCheckList.toString()
        areaKeyWordList.toString()
        withContext(Dispatchers.Main) {
            // With no tags, the tag row is hidden, yet an adapter over the empty list is still set
            // below.
            if (tagBeans.isEmpty()) {
                holder.binding.tags.visibility = View.GONE
            } else {
                holder.binding.tags.visibility = View.VISIBLE
            }
            val adapter = TagAdapter(tagBeans, holder.clickListener, "NewsDetail")
            holder.binding.tags.adapter = adapter

            val activity = holder.activity
            // A holder bound again to the same news keeps its first observer, whose copies still
            // hold the follow state from that first bind.
            if (activity is NewsDetailActivity && observedNews.put(holder, news) !== news) {
                // The observer is bound to the activity's lifecycle, and a false value leaves
                // follow state untouched.
                activity.followCheckLiveData.observe(activity, Observer {
                    if (it) {
                        areaKeyWordList.toString()
                        areaCheckList.toString()
                        val followCities = arrayListOf<FollowCityListItem>()
                        val unfollowCities = arrayListOf<FollowCityListItem>()
                        for (areaCheck in areaCheckList) {
                            for (areaKeyWord in areaKeyWordList) {
                                if (areaCheck.id == areaKeyWord.id) {
                                    // Example: a city copied with follow false whose keyword now
                                    // reads true goes to followCities, and true to false goes to
                                    // unfollowCities; both are stamped with the current time.
                                    if (areaCheck.follow != areaKeyWord.follow) {
                                        if (areaKeyWord.follow) {
                                            followCities += FollowCityListItem(
                                                areaKeyWord.id,
                                                areaKeyWord.name,
                                                areaKeyWord.names,
                                                System.currentTimeMillis()
                                            )
                                        } else {
                                            unfollowCities += FollowCityListItem(
                                                areaKeyWord.id,
                                                areaKeyWord.name,
                                                areaKeyWord.names,
                                                System.currentTimeMillis()
                                            )
                                        }
                                    }
                                    // Only the first keyword with a matching id is compared,
                                    // whether or not its flag changed.
                                    break
                                }
                            }
                        }
                        followCities.toString()
                        unfollowCities.toString()
                        // Nothing is sent when every flag still matches its snapshot.
                        if (followCities.isNotEmpty() || unfollowCities.isNotEmpty()) {
                            CityRepository.updateFollowCities(followCities, unfollowCities)
                        }
                    }
                })
            }

            Unit
        }
    }

    private companion object {
        // The news each holder last registered a follow check observer for.
        private val observedNews = WeakHashMap<NewsLastParagraphViewHolder, News>()
    }
}
