/*
 * Routes clicks from the local news list to what they trigger. Each ListClickEvent case in invoke
 * checks the clicked item's type where it needs one, then opens a screen, logs an analytics event,
 * asks for a permission or edits the adapter's list. All of this goes through the LocalFragment it
 * holds, and that fragment is the shared state: its activity, adapter, viewModel, detailLauncher
 * and noticeManager are read at click time. Cases that call requireActivity or requireContext need
 * the fragment to be attached when the click arrives. Events with no case fall into the empty else
 * branch and do nothing.
 */
package ui.home.news

import android.Manifest
import android.view.View
import app.bus.postSticky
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
 * Implements Function3 so an instance can be passed wherever a (View, Any, ListClickEvent) -> Unit
 * callback is expected.
 */
internal class HomeItemClickHandler(
    private val fragment: LocalFragment
) : Function3<View, Any, ListClickEvent, Unit> {

    /**
     * item is typed Any, so each case that uses it first checks or casts its type. If the item is
     * not the expected type, that case silently does nothing.
     */
    override fun invoke(view: View, item: Any, event: ListClickEvent) {
        when (event) {
            ListClickEvent.CLICK_NEW_LIST_COMMENT -> {
                (item as? News)?.let {
                    CommentListActivity.launcher.start(
                        fragment.requireActivity(),
                        it.objType,
                        it.newsId
                    )
                }
            }
            ListClickEvent.CLICK_LOCATION_NO -> {
                if (item is NewsModel.ForyouLocationItem) {
                    // If the adapter or its current list is null, the location prompt item stays
                    // in the list.
                    fragment.adapter?.currentList?.let { list ->
                        LocalFragment.removeItem(fragment, item, list)
                    }
                }
            }
            ListClickEvent.CLICK_LOCATION_YES -> {
                if (item is NewsModel.ForyouLocationItem) {
                    fragment.adapter?.currentList?.let { list ->
                        PermissionRequest(fragment.activity).apply {
                            permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                            callback(ui.home.news.LocationPermissionCallback2(fragment, item, list))
                        }
                    }
                }
            }
            // Same screen and argument as CLICK_BOTTOM_LOCATION.
            ListClickEvent.CLICK_EXPAND -> {
                LocationActivity.start(fragment.requireActivity(), 1)
            }
            ListClickEvent.CLICK_NOTICE_OPEN -> {
                fragment.noticeManager?.openNotificationSettings()
            }
            ListClickEvent.CLICK_NEW -> {
                // The detail screen opens only for a News item and only while the fragment sits in
                // MainActivity; otherwise neither the analytics nor the launch happens.
                if (item is News && fragment.activity is MainActivity) {
                    Analytics.logEvent("Local_LocationNews_Click")
                    RecommendModuleActionEvent.onEvent("local", "feed", "click", item)
                    // detailLauncher is nullable, so the analytics events above can be logged even
                    // when no detail screen opens.
                    fragment.detailLauncher?.launch(
                        NewsDetailNavigator.DetailArgs().apply {
                            upEventFrom = "Local"
                            newsAutoId = item.id
                            newsId = item.newsId
                            paramBean = LoadParamBean(
                                fragment.viewModel.cityKey,
                                0,
                                0L
                            )
                        }
                    )
                }
            }
            // Opens the same detail launch as CLICK_NEW but with different tags: the analytics
            // event carries the current city's adminCode, the module is "top", and upEventFrom is
            // "LocalTop".
            ListClickEvent.CLICK_NEW_LOCAL_TOP -> {
                if (item is News && fragment.activity is MainActivity) {
                    Analytics.logEvent(
                        "LocalTop_Click",
                        "State",
                        CityLocator.getCurrentCity().adminCode
                    )
                    RecommendModuleActionEvent.onEvent("local", "top", "click", item)
                    fragment.detailLauncher?.launch(
                        NewsDetailNavigator.DetailArgs().apply {
                            upEventFrom = "LocalTop"
                            newsAutoId = item.id
                            newsId = item.newsId
                            paramBean = LoadParamBean(
                                fragment.viewModel.cityKey,
                                0,
                                0L
                            )
                        }
                    )
                }
            }
            ListClickEvent.CLICK_HEADER_WEATHER -> {
                Analytics.logEvent("Home_Local_Weather_Click")
                WeatherDetailActivity.launch(
                    fragment.requireActivity(),
                    CityLocator.getCurrentCity(),
                    "Local"
                )
            }
            ListClickEvent.CLICK_HINT_HEADER -> {
                // The sticky event is posted before the isAdded check, so it goes out even when
                // the fragment is detached and the list is left alone.
                SwitchNewTabEvent().postSticky()
                if (fragment.isAdded) {
                    // The try covers list[0] on an empty list. With zero items that index throws
                    // IndexOutOfBoundsException, which is caught and printed, and nothing is
                    // submitted.
                    try {
                        fragment.adapter?.let { adapter ->
                            val list = adapter.currentList.toMutableList()
                            // Only a HintHeadItem in the first position is removed; a hint header
                            // anywhere else stays.
                            if (list[0] is NewsModel.HintHeadItem) {
                                list.removeAt(0)
                                // The submitted list is a new mutable copy, and it differs from
                                // currentList only by the removed first item.
                                adapter.submitList(list)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            ListClickEvent.CLICK_LOCAL_COUPON -> {
                Analytics.logEvent("Home_Local_Coupon_Click")
                CouponActivity.LAUNCHER.start(fragment.requireActivity())
            }
            ListClickEvent.CLICK_BOTTOM_LOCATION -> {
                LocationActivity.start(fragment.requireActivity(), 1)
            }
            ListClickEvent.CLICK_MEDIA_SOURCE -> {
                if (item is News) {
                    MediaHomeActivity.launch(
                        fragment.requireActivity(),
                        item.mediaId,
                        false
                    )
                }
            }
            // The three tag types are tested with separate if statements, not a when. Each match
            // logs Tag_Module_Click with its own Type value before navigating.
            ListClickEvent.CLICK_LABEL -> {
                if (item is ListTag.NormalTag) {
                    Analytics.logEvent(
                        "Tag_Module_Click",
                        "Type",
                        "KeyWord",
                        "From",
                        "Local"
                    )
                    SearchActivity.start(fragment.requireActivity(), 3, item.tag)
                }
                // An AreaTag searches by the display name of its keyword, not by a raw tag string.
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
                        item.keyWord.getShowName()
                    )
                }
                // A CategoryTag opens PreferenceActivity with its categoryId instead of a search.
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
            ListClickEvent.CLICK_LOCAL_SERVICE -> {
                if (item is LocalService) {
                    Analytics.logEvent(
                        "Sum_Local_Service_Click",
                        "Type",
                        item.name
                    )
                    // The whole LocalService object is handed to the link screen, and its name is
                    // logged first as the Type value.
                    NewsLinkActivity.LAUNCHER.start(
                        fragment.requireContext(),
                        item
                    )
                }
            }
            ListClickEvent.CLICK_USER_CONTENT_SUBJECT -> {
                if (item is SubjectResp) {
                    // Both the id and the name of the subject are passed on, so the next screen
                    // gets its name without another lookup.
                    SubjectNewsActivity.start(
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
