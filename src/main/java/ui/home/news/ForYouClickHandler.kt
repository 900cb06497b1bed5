/*
 * Routes clicks in the For You feed to analytics and to other screens. ForYouClickHandler has the
 * (View, Any, ListClickEvent) listener signature and reads the adapter, the activity and the view
 * model's requestFilter from its ForyouFragment. Each branch checks or casts the untyped data
 * payload, records RecommendModuleActionEvent or Analytics events, and then either opens a detail,
 * search, media, comment or subject screen or hands list edits back to the fragment. The fragment
 * must be attached, because most branches call requireActivity. Two of the branches open details
 * only when the host is MainActivity.
 */
package ui.home.news

import android.view.View
import com.telrenia.android.localnews.core.eventbus.SwitchNavBottomEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsMedia
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.network.event.RecommendModuleActionEvent
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.rsp.DailyTrendingNewsInfo
import com.telrenia.android.localnews.network.rsp.SubjectResp
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.comment.CommentListActivity
import com.telrenia.android.localnews.ui.home.PreferenceActivity
import com.telrenia.android.localnews.ui.news.hot.HotNewsActivity
import com.telrenia.android.localnews.ui.news.media.MediaHomeActivity
import com.telrenia.android.localnews.ui.news.search.SearchActivity
import com.telrenia.android.localnews.ui.post.SubjectNewsActivity
import app.feed.ListTag
import app.bus.post
import app.news.util.Analytics
import newsdetail.NewsDetailNavigator
import app.newslist.ListClickEvent

class ForYouClickHandler(
    val fragment: ForyouFragment
) : (View, Any, ListClickEvent) -> Unit {
    /**
     * Because dispatch uses each constant's position in ListClickEvent, inserting or reordering
     * constants there reroutes clicks. Ordinals that have no branch reach the empty else and do
     * nothing.
     */
    override fun invoke(view: View, data: Any, type: ListClickEvent) {
        // Branches are keyed by the ListClickEvent ordinal
        when (type.ordinal) {
            1 -> {
                // The payload must be a News, or this cast throws.
                val news = data as News
                // This is recorded before the newsId check, so it fires both for the newsId-0
                // entry and for a regular article.
                RecommendModuleActionEvent.onEvent("foryou", "feed", "click", news)
                // A newsId of 0 opens the HotNewsActivity list instead of a single article.
                if (news.newsId == 0L) {
                    HotNewsActivity.start(
                        fragment.requireActivity(), "ForYou", -1L
                    )
                } else {
                    // The article is marked read even when the host is not MainActivity and no
                    // detail screen opens.
                    news.setRead(1)
                    if (fragment.activity is MainActivity) {
                        // The detail screen gets the fragment's current requestFilter plus zeros
                        // for the other two fields. The same construction repeats in the other
                        // detail branches.
                        val loadParam = LoadParamBean(fragment.viewModel.requestFilter, 0, 0L)
                        // pushGroup 4 opens the most-discussed detail. That path skips the
                        // Home_RecommendNews_Click event, which only the ordinary detail path
                        // records.
                        if (news.pushGroup == 4) {
                            NewsDetailNavigator.instance
                                .openMostDiscussed(fragment.requireActivity(), news, loadParam)
                        } else {
                            Analytics.instance.trackEvent("Home_RecommendNews_Click")
                            NewsDetailNavigator.instance
                                .openNewsDetail(fragment.requireActivity(), news, 0, loadParam)
                        }
                    }
                }
            }
            8 -> {
                // This only posts a SwitchNavBottomEvent on the event bus, and any reaction is up
                // to its subscribers.
                SwitchNavBottomEvent(1).post()
            }
            29 -> {
                if (data is NewsModel.ForyouLocationItem) {
                    // Both location branches need the adapter's current list. With no adapter, or
                    // a payload that is not a ForyouLocationItem, the click is ignored.
                    val listData = fragment.adapter?.currentList
                    if (listData != null) {
                        fragment.checkLocation(data, listData)
                    }
                }
            }
            28 -> {
                if (data is NewsModel.ForyouLocationItem) {
                    val listData = fragment.adapter?.currentList
                    if (listData != null) {
                        fragment.removeItem(data, listData)
                    }
                }
            }
            27 -> {
                // A tag that is missing or not a Boolean counts as false. That only suppresses the
                // two tracking calls, and the navigation below still runs.
                val trackForeign = view.tag as? Boolean ?: false
                if (trackForeign) {
                    // data is cast to News here and again below, so this branch needs a News
                    // payload even when tracking is off.
                    RecommendModuleActionEvent.onEvent("foryou", "top", "click",data as News)
                    Analytics.instance.trackEvent("TopNews_Click", "From", "Foryou")
                }
                val type = LoadParamBean(fragment.viewModel.requestFilter, 0, 0L)
                NewsDetailNavigator.instance.openTopNews(
                    fragment.requireActivity(),
                    data as News,
                    type
                )
            }
            59 -> {
                // A payload that is not a SubjectResp is ignored.
                if (data is SubjectResp) {
                    SubjectNewsActivity.start(
                        fragment.requireActivity(), data.subjectId, data.subjectName
                    )
                }
            }
            25 -> {
                // This cast runs before the host check, so a non-News payload throws even when no
                // screen would open.
                RecommendModuleActionEvent.onEvent("foryou", "hot_comment", "click", data as News)
                val news = data as News
                // The article is marked read whatever the host, but the analytics and the
                // navigation happen only under MainActivity.
                news.setRead(1)
                if (fragment.activity is MainActivity) {
                    Analytics.instance.trackEvent("HotCommentNews_Click","From", "Foryou")
                    val loadParam=LoadParamBean(fragment.viewModel.requestFilter, 0, 0L)
                    NewsDetailNavigator.instance
                        .openMostDiscussed(fragment.requireActivity(), news,loadParam)
                }
            }
            72->{
                val event = data
                // A News opens the article through openNewsWithUpEvent, and a String is used as
                // the search query. Any other payload is ignored.
                when (event) {
                    is News -> {
                        RecommendModuleActionEvent.onEvent("foryou", "google_trend", "click", event)
                        val type = LoadParamBean(fragment.viewModel.requestFilter, 0, 0L)
                        NewsDetailNavigator.instance.openNewsWithUpEvent(
                            fragment.requireActivity(), "GoogleTrend", event,
                            type
                        )
                    }
                    is String -> {
                        Analytics.instance.trackEvent("GoogleTrend_SearchRelated_Click")
                        SearchActivity.start(
                            fragment.requireActivity(),
                            6,
                            event
                        )
                    }
                }
            }
            73->{
                var eventArray = data

                // This mirrors the previous branch, but a News opens through openNewsFromUpEvent
                // and the search terms arrive as a list.
                when (eventArray) {
                    is News -> {
                        RecommendModuleActionEvent.onEvent("foryou", "google_trend", "click", eventArray)
                        val type = LoadParamBean(fragment.viewModel.requestFilter, 0, 0L)
                        NewsDetailNavigator.instance.openNewsFromUpEvent(
                            fragment.requireActivity(),
                            "GoogleTrend",
                            eventArray,
                            type
                        )
                    }
                    is List<*> -> {
                        // A list holding any non-String is dropped. An all-String list is joined
                        // into one query, so ["a", "b", "c"] becomes "a·b·c", with the separator
                        // placed only between elements.
                        if (eventArray.all { it is String }) {
                            val params = StringBuffer()

                            eventArray.forEachIndexed { index, entities ->
                                if (index == 0) {
                                    params.append(entities)
                                } else {
                                    params.append("\u00b7")
                                    params.append(entities)
                                }
                            }
                            Analytics.instance.trackEvent("GoogleTrend_SearchRelated_Click")

                            // The integer argument is 7 here, against 6 for the single-string case
                            // above.
                            SearchActivity.start(
                                fragment.requireActivity(),
                                7,
                                params.toString()
                            )
                        }
                    }
                }
            }
            31 -> {
                // The search uses the entry's keywords, and other payload types are ignored.
                if (data is DailyTrendingNewsInfo) {
                    Analytics.instance.trackEvent("HotKeyWords_Click", "From", "Foryou")
                    SearchActivity.start(
                        fragment.requireActivity(),
                        5,
                        data.keywords
                    )
                }
            }
            30 -> {
                // Keyword and area tags both start a search with the same integer argument but log
                // different Type values. A category tag opens PreferenceActivity for its
                // categoryId instead, and other tag types do nothing.
                when (data) {
                    is ListTag.NormalTag -> {
                        Analytics.instance.trackEvent(
                            "Tag_Module_Click",
                            "Type",
                            "KeyWord",
                            "From",
                            "ForYou"
                        )
                        SearchActivity.start(
                            fragment.requireActivity(),
                            3,
                            data.tag
                        )
                    }
                    is ListTag.AreaTag -> {
                        Analytics.instance.trackEvent(
                            "Tag_Module_Click",
                            "Type",
                            "CityTag",
                            "From",
                            "ForYou"
                        )
                        SearchActivity.start(
                            fragment.requireActivity(),
                            3,
                            data.keyWord.getShowName()
                        )
                    }
                    is ListTag.CategoryTag -> {
                        Analytics.instance.trackEvent(
                            "Tag_Module_Click",
                            "Type",
                            "Classification",
                            "From",
                            "ForYou"
                        )
                        PreferenceActivity.startActivity(
                            fragment.requireActivity(),
                            data.categoryId
                        )
                    }
                }

            }
            6 -> {
                // Branches 6 and 10 both open MediaHomeActivity for a mediaId, taken from a
                // NewsMedia here and from a News below.
                if (data is NewsMedia) {
                    MediaHomeActivity.launch(fragment.requireActivity(), data.mediaId, false)
                }
            }
            10 -> {
                if (data is News) {
                    MediaHomeActivity.launch(
                        fragment.requireActivity(), data.mediaId, false
                    )
                }
            }
            23 -> {
                if (data is News) {
                    // The comment list is keyed by the article's objType and newsId.
                    CommentListActivity.launcher.start(
                        fragment.requireActivity(),
                        data.objType,
                        data.newsId
                    )
                }
            }
            33 -> {
                // Nothing happens when the fragment has no noticeManager.
                fragment.noticeManager?.openNotificationSettings()
            }
            else->{}
        }
    }
}
