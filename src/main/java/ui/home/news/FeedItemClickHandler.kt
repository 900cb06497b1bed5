/*
 * Routes clicks from the Today feed list to screens, analytics and bus events. The handler is
 * itself the (View, Any, ListClickEvent) callback, so rows call it with the tapped view, the
 * item's data and the kind of click. Each ListClickEvent branch casts or type-checks the data, may
 * log a recommendation or analytics event, and then opens an activity from the fragment's
 * activity. News branches build a LoadParamBean from the fragment view model's requestFilter and
 * pass it along. Several branches mark the news as read before they check that the host is
 * MainActivity.
 */
package ui.home.news

import android.view.View
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.feed.ListTag
import app.newslist.ListClickEvent
import app.news.util.Analytics
import com.telrenia.android.localnews.core.eventbus.SwitchNavBottomEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsMedia
import com.telrenia.android.localnews.network.event.RecommendModuleActionEvent
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.rsp.SubjectResp
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.comment.CommentListActivity
import com.telrenia.android.localnews.ui.home.PreferenceActivity
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity
import com.telrenia.android.localnews.ui.news.hot.HotNewsActivity
import com.telrenia.android.localnews.ui.news.media.MediaHomeActivity
import com.telrenia.android.localnews.ui.news.search.SearchActivity
import com.telrenia.android.localnews.ui.post.SubjectNewsActivity
import location.CityLocator
import newsdetail.NewsDetailNavigator

/**
 * Keeps the TodayFragment so each branch can reach its activity, view model and notice manager.
 */
class FeedItemClickHandler(
    val fragment: TodayFragment
) : (View, Any, ListClickEvent) -> Unit {

    override fun invoke(view: View, any: Any, type: ListClickEvent) {
        when (type) {
            ListClickEvent.CLICK_NEW -> {
                // Hard cast: a payload that is not News throws ClassCastException here, whereas
                // the branches that use is-checks just return.
                val news = any as News
                RecommendModuleActionEvent.onEvent(
                    "foryou", "feed", "click", news
                )
                // A newsId of 0 opens the hot news screen with -1L instead of a detail page, and
                // the read flag is left unchanged.
                if (news.newsId == 0L) {
                    HotNewsActivity.start(fragment.requireActivity(), "Today", -1L)
                    return
                }
                // read is set before the MainActivity check, so the item is marked even when no
                // screen opens.
                news.read = 1
                if (fragment.activity !is MainActivity) return
                val bean = LoadParamBean(fragment.viewModel.requestFilter, 0, 0L)
                // A pushGroup of 4 opens the most-discussed detail; any other value opens the
                // normal news detail.
                if (news.pushGroup == 4) {
                    NewsDetailNavigator.openMostDiscussed(
                        fragment.requireActivity(),
                        news, bean
                    )
                } else {
                    NewsDetailNavigator.openNewsDetail(
                        fragment.requireActivity(),
                        news, paramBean = bean
                    )
                }
            }
            ListClickEvent.CLICK_NEW_LIST_COMMENT -> {
                // Payloads that are not News are ignored.
                if (any !is News) return
                CommentListActivity.launcher.start(
                    fragment.requireActivity(), any.objType, any.newsId
                )
            }
            ListClickEvent.CLICK_FORYOU_TOP -> {
                val news = any as News
                // Only a tag equal to true logs the events; a missing or non-Boolean tag skips
                // logging, but the top news still opens.
                if (view.tag as? Boolean == true) {
                    RecommendModuleActionEvent.onEvent(
                        "foryou", "top", "click", news
                    )
                    Analytics.logEventWithParam("TopNews_Click", "From", "Foryou")
                }
                val bean = LoadParamBean(fragment.viewModel.requestFilter, 0, 0L)
                NewsDetailNavigator.openTopNews(
                    fragment.requireActivity(),
                    news, bean
                )
            }
            ListClickEvent.CLICK_FORYOU_TIME_TRENDS -> {
                val news = any as News
                news.read = 1
                if (fragment.activity !is MainActivity) return
                // Opens the detail with the fixed source "Today_Weather_News" and force type
                // "foryou"; the remaining positional arguments are literals.
                NewsDetailNavigator.startDetailActivity(
                    fragment.requireActivity(),
                    news.id, news.newsId, null, null,
                    "Today_Weather_News", 0, true, -1,
                    LoadParamBean(fragment.viewModel.requestFilter, 0, 0L), forceType = "foryou"
                )
            }
            ListClickEvent.CLICK_HEADER_WEATHER -> {
                // Uses whatever city CityLocator currently reports; the click payload is not read.
                WeatherDetailActivity.launch(
                    fragment.requireActivity(), CityLocator.getCurrentCity(), "Today"
                )
            }
            ListClickEvent.CLICK_NEW_HOT_COMMENT -> {
                val news = any as News
                RecommendModuleActionEvent.onEvent(
                    "foryou", "hot_comment", "click", news
                )
                news.read = 1
                if (fragment.activity !is MainActivity) return
                // Unlike CLICK_NEW, this branch always opens the most-discussed view and ignores
                // pushGroup.
                NewsDetailNavigator.openMostDiscussed(
                    fragment.requireActivity(),
                    news,
                    LoadParamBean(fragment.viewModel.requestFilter, 0, 0L)
                )
            }
            ListClickEvent.CLICK_TODAY_HOT_NEWS -> {
                val news = any as News
                news.read = 1
                if (fragment.activity !is MainActivity) return
                // fragment.activity is non-null here because the is-check above returns when it is
                // null.
                HotNewsActivity.start(fragment.activity, "Today", news.newsId)
            }
            ListClickEvent.CLICK_USER_CONTENT_SUBJECT -> {
                if (any !is SubjectResp) return
                SubjectNewsActivity.start(
                    fragment.requireActivity(), any.subjectId, any.subjectName
                )
            }
            ListClickEvent.CLICK_LABEL -> {
                // NormalTag and AreaTag both open search with argument 3, using the tag text or
                // the keyword's display name; CategoryTag opens preferences for its categoryId.
                if (any is ListTag.NormalTag) {
                    Analytics.logEventWithParams(
                        "Tag_Module_Click",
                        "Type", "KeyWord",
                        "From", "ForYou"
                    )
                    SearchActivity.start(
                        fragment.requireActivity(),
                        3, any.tag
                    )
                }
                if (any is ListTag.AreaTag) {
                    Analytics.logEventWithParams(
                        "Tag_Module_Click",
                        "Type", "CityTag",
                        "From", "ForYou"
                    )
                    SearchActivity.start(
                        fragment.requireActivity(),
                        3, any.keyWord.getShowName()
                    )
                }
                if (any is ListTag.CategoryTag) {
                    Analytics.logEventWithParams(
                        "Tag_Module_Click",
                        "Type", "Classification",
                        "From", "ForYou"
                    )
                    PreferenceActivity.startActivity(
                        fragment.requireActivity(),
                        any.categoryId
                    )
                }
            }
            ListClickEvent.CLICK_MEDIA -> {
                // CLICK_MEDIA expects a NewsMedia and CLICK_MEDIA_SOURCE expects a News; both open
                // the media home by mediaId with false.
                if (any !is NewsMedia) return
                MediaHomeActivity.launch(fragment.requireActivity(), any.mediaId, false)
            }
            ListClickEvent.CLICK_MEDIA_SOURCE -> {
                if (any !is News) return
                MediaHomeActivity.launch(fragment.requireActivity(), any.mediaId, false)
            }
            ListClickEvent.CLICK_NOTICE_OPEN -> {
                // When noticeManager is null, the click does nothing.
                fragment.noticeManager?.openNotificationSettings()
            }
            ListClickEvent.CLICK_HINT_HEADER -> {
                // Posts a SwitchNavBottomEvent(1) on the shared bus, keyed by its class name;
                // nothing is posted if ViewModelHolder has no view model.
                val event = SwitchNavBottomEvent(1)
                val bus = ViewModelHolder.viewModel
                bus?.postEvent(false, SwitchNavBottomEvent::class.java.name, event)
            }
            ListClickEvent.CLICK_FORYOU_DAILY_TRENDS -> {
                // A News payload opens the article; a String payload is sent to search with
                // argument 6; any other payload is ignored.
                when (any) {
                    is News -> {
                        RecommendModuleActionEvent.onEvent(
                            "foryou", "google_trend", "click", any
                        )
                        NewsDetailNavigator.openNewsWithUpEvent(
                            fragment.requireActivity(),
                            "GoogleTrend", any, LoadParamBean(fragment.viewModel.requestFilter, 0, 0L)
                        )
                    }
                    is String -> {
                        Analytics.logEvent("GoogleTrend_SearchRelated_Click")
                        SearchActivity.start(
                            fragment.requireActivity(),
                            6, any
                        )
                    }
                    else -> {}
                }
            }
            ListClickEvent.CLICK_HOT_WORDS -> {
                // A News payload opens the article through openNewsFromUpEvent; a list made only
                // of strings becomes a single search query with argument 7.
                when (any) {
                    is News -> {
                        RecommendModuleActionEvent.onEvent(
                            "foryou", "google_trend", "click", any
                        )
                        NewsDetailNavigator.openNewsFromUpEvent(
                            fragment.requireActivity(),
                            "GoogleTrend", any, LoadParamBean(fragment.viewModel.requestFilter, 0, 0L)
                        )
                    }
                    is List<*> -> {
                        // all is true for an empty list, so an empty list starts a search with an
                        // empty query.
                        if (any.all { it is String }) {
                            val sb = StringBuffer()
                            // Joins the items with a middle dot, for example ["rain", "storm"]
                            // becomes "rain·storm"; a single item gives just that item.
                            any.forEachIndexed { index, s ->
                                if (index == 0) {
                                    sb.append(s)
                                } else {
                                    sb.append("·").append(s)
                                }
                            }
                            Analytics.logEvent("GoogleTrend_SearchRelated_Click")
                            SearchActivity.start(
                                fragment.requireActivity(),
                                7,
                                sb.toString()
                            )
                        }
                    }
                    else -> {}
                }
            }
            else -> {}
        }
    }

}
