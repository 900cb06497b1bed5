package ui.home.news

import android.Manifest
import android.view.View
import app.bus.EventBusViewModel
import com.telrenia.android.localnews.core.eventbus.SwitchNewTabEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.network.event.RecommendModuleActionEvent
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.rsp.LocalService
import com.telrenia.android.localnews.network.rsp.SubjectResp
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.comment.CommentListActivity
import com.telrenia.android.localnews.ui.home.PreferenceActivity
import com.telrenia.android.localnews.ui.home.coupon.CouponActivity
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity
import com.telrenia.android.localnews.ui.news.detail.NewsLinkActivity
import com.telrenia.android.localnews.ui.news.media.MediaHomeActivity
import com.telrenia.android.localnews.ui.news.search.SearchActivity
import com.telrenia.android.localnews.ui.post.SubjectNewsActivity
import com.telrenia.android.localnews.ui.settings.LocationActivity
import app.feed.ListTag
import location.CityLocator
import newsdetail.NewsDetailNavigator
import app.newslist.ListClickEvent
import permission.PermissionRequest
import app.news.util.Analytics

/**
 * Routes list click events to navigation and analytics; events not listed below are ignored.
 */
internal class HomeItemClickHandler(
    private val fragment: LocalFragment
) : Function3<View, Any, ListClickEvent, Unit> {

    override fun invoke(view: View, item: Any, event: ListClickEvent) {
        when (event) {
            ListClickEvent.POST_COMMENT_CLICK -> {
                (item as? News)?.let {
                    CommentListActivity.LAUNCHER.start(
                        fragment.requireActivity(),
                        it.objType,
                        it.newsId
                    )
                }
            }
            ListClickEvent.REMOVE_FORYOU_LOCATION -> {
                if (item is NewsModel.ForyouLocationItem) {
                    // Nothing happens while the adapter or its list is not yet set.
                    fragment.adapter?.currentList?.let { list ->
                        fragment.removeItem(item, list)
                    }
                }
            }
            ListClickEvent.ENABLE_FORYOU_LOCATION -> {
                if (item is NewsModel.ForyouLocationItem) {
                    fragment.adapter?.currentList?.let { list ->
                        PermissionRequest(fragment.activity).apply {
                            permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                            // The callback gets the clicked item and the list as it was at click
                            // time.
                            callback(ui.home.news.LocationPermissionCallback2(item, list))
                        }
                    }
                }
            }
            // Same screen and argument as EVENT_LOCATION_CLICK.
            ListClickEvent.ENABLE_LOCATION -> {
                LocationActivity.LAUNCHER.start(fragment.requireActivity(), 1)
            }
            ListClickEvent.ENABLE_FIREBASE -> {
                fragment.noticeManager?.openNotificationSettings()
            }
            ListClickEvent.REPLAY_NEWS_CLICK -> {
                // Ignored unless the host activity is MainActivity.
                if (item is News && fragment.activity is MainActivity) {
                    Analytics.logEvent("Local_LocationNews_Click")
                    RecommendModuleActionEvent.onEvent("local", "feed", "click", item)
                    // Analytics are already logged, so a null launcher means the click is counted
                    // but nothing opens.
                    fragment.permissionLauncher?.launch(
                        NewsDetailNavigator.DetailArgs().apply {
                            upEventFrom = "Local"
                            newsAutoId = item.id
                            newsId = item.newsId
                            // Duration and timestamp start at zero because this opens the detail
                            // fresh from the list.
                            paramBean = LoadParamBean(
                                fragment.viewModel.cityId,
                                viewedDuration = 0,
                                enterTimestamp = 0
                            )
                        }
                    )
                }
            }
            ListClickEvent.REPLAY_TOP_NEWS_CLICK -> {
                if (item is News && fragment.activity is MainActivity) {
                    // The event carries the current city's adminCode as its State value.
                    Analytics.logEvent(
                        "LocalTop_Click",
                        "State",
                        CityLocator.currentCity().adminCode
                    )
                    RecommendModuleActionEvent.onEvent("local", "top", "click", item)
                    fragment.permissionLauncher?.launch(
                        NewsDetailNavigator.DetailArgs().apply {
                            upEventFrom = "LocalTop"
                            newsAutoId = item.id
                            newsId = item.newsId
                            paramBean = LoadParamBean(
                                fragment.viewModel.cityId,
                                viewedDuration = 0,
                                enterTimestamp = 0
                            )
                        }
                    )
                }
            }
            ListClickEvent.EVENT_LOCAL_WEATHER -> {
                Analytics.logEvent("Home_Local_Weather_Click")
                WeatherDetailActivity.start(
                    fragment.requireActivity(),
                    CityLocator.currentCity(),
                    "Local"
                )
            }
            ListClickEvent.EVENT_REMOVE_HINT_HEAD -> {
                // Posted before the isAdded check, so the tab switch is requested even when the
                // fragment is detached.
                EventBusViewModel.postStickyMainEvent(SwitchNewTabEvent())
                if (fragment.isAdded) {
                    try {
                        fragment.adapter?.let { adapter ->
                            val list = adapter.currentList.toMutableList()
                            // An empty list makes list[0] throw; the catch below absorbs it and
                            // the list stays unchanged.
                            if (list[0] is NewsModel.HintHeadItem) {
                                list.removeAt(0)
                                adapter.submitList(list)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            ListClickEvent.EVENT_COUPON_CLICK -> {
                Analytics.logEvent("Home_Local_Coupon_Click")
                CouponActivity.LAUNCHER.start(fragment.requireActivity())
            }
            ListClickEvent.EVENT_LOCATION_CLICK -> {
                LocationActivity.LAUNCHER.start(fragment.requireActivity(), 1)
            }
            ListClickEvent.EVENT_NEWS_MEDIA_CLICK -> {
                if (item is News) {
                    MediaHomeActivity.LAUNCHER.launch(
                        fragment.requireActivity(),
                        item.mediaId,
                        false
                    )
                }
            }
            // Each tag kind is checked on its own; a normal tag searches by its tag, an area tag
            // by its keyword's showName.
            ListClickEvent.EVENT_TAG_CLICK -> {
                if (item is ListTag.NormalTag) {
                    Analytics.logEvent(
                        "Tag_Module_Click",
                        "Type",
                        "KeyWord",
                        "From",
                        "Local"
                    )
                    SearchActivity.start(fragment.requireActivity(), type = 3, item.tag)
                }
                if (item is ListTag.AreaTag) {
                    Analytics.logEvent(
                        "Tag_Module_Click",
                        "Type",
                        "CityTag",
                        "From",
                        "Local"
                    )
                    SearchActivity.start(
                        fragment.requireActivity(),
                        3,
                        item.keyWord.showName
                    )
                }
                // Category tags open preferences for that category instead of a search.
                if (item is ListTag.CategoryTag) {
                    Analytics.logEvent(
                        "Tag_Module_Click",
                        "Type",
                        "Classification",
                        "From",
                        "Local"
                    )
                    PreferenceActivity.startActivity(
                        fragment.requireActivity(),
                        item.categoryId
                    )
                }
            }
            ListClickEvent.SERVICE_ITEM_CLICK -> {
                if (item is LocalService) {
                    Analytics.logEvent(
                        "Sum_Local_Service_Click",
                        "Type",
                        item.name
                    )
                    // Started with requireContext, unlike the other screens here, which take
                    // requireActivity.
                    NewsLinkActivity.LAUNCHER.start(
                        fragment.requireContext(),
                        item
                    )
                }
            }
            ListClickEvent.EVENT_LOCATION_LINK -> {
                if (item is SubjectResp) {
                    SubjectNewsActivity.LAUNCHER.start(
                        fragment.requireActivity(),
                        item.subjectId,
                        item.subjectName
                    )
                }
            }
            else -> {
            }
        }
    }
}
