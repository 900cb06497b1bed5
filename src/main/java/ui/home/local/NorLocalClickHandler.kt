/*
 * Maps list click events from the local news tab to actions. Most open another screen with data
 * from the clicked item, and several also log an analytics event. One posts a tab-switch event and
 * drops the top hint header. Items are type-checked first, so a click whose item has an unexpected
 * type does nothing, and unlisted event types are ignored.
 */
package ui.home.local

import eventbus.EventBusUtil
import android.view.View
import app.bus.ViewModelHolder
import app.news.util.Analytics
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.core.eventbus.SwitchNewTabEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.rsp.LocalService
import com.telrenia.android.localnews.network.rsp.SubjectResp
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.comment.CommentListActivity
import com.telrenia.android.localnews.ui.home.coupon.CouponActivity
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity
import com.telrenia.android.localnews.ui.news.detail.NewsLinkActivity
import com.telrenia.android.localnews.ui.news.media.MediaHomeActivity
import com.telrenia.android.localnews.ui.post.SubjectNewsActivity
import com.telrenia.android.localnews.ui.settings.LocationActivity
import location.CityLocator
import newsdetail.NewsDetailNavigator

internal class NorLocalClickHandler(private val fragment: NorLocalFragment) : (View, Any, ListClickEvent) -> Unit {
    override fun invoke(view: View, item: Any, type: ListClickEvent): Unit {
        when (type) {
            ListClickEvent.CLICK_BOTTOM_LOCATION -> {
                // Both this and CLICK_EXPAND open the same location screen with the same argument.
                LocationActivity.start(fragment.requireActivity(), 1)
            }
            // When noticeManager is null, the click does nothing.
            ListClickEvent.CLICK_NOTICE_OPEN -> fragment.noticeManager?.openNotificationSettings()
            ListClickEvent.CLICK_EXPAND -> {
                LocationActivity.start(fragment.requireActivity(), 1)
            }
            ListClickEvent.CLICK_HEADER_WEATHER -> {
                Analytics.logEvent("Home_Local_Weather_Click")
                // Weather opens for the city CityLocator reports, not for fragment.cityId.
                WeatherDetailActivity.launch(fragment.requireActivity(), CityLocator.getCurrentCity(), "Local")
            }
            ListClickEvent.CLICK_NEW -> {
                if (item is News) {
                    // The local shadows the property. Detail opens only when the host activity is
                    // MainActivity; otherwise the click is dropped.
                    val fragment = fragment
                    if (fragment.activity is MainActivity) {
                        Analytics.logEvent("Local_FollowNews_Click", "City ID", fragment.cityId)
                        // The load params carry the view model's city key, two zero values and the
                        // fragment's city id. They travel in the detail args along with the item's
                        // type, id and news id.
                        val bean = LoadParamBean(fragment.viewModel.cityKey, 0, 0L).also {
                            it.cityId = fragment.cityId
                        }
                        // If activityResultLauncher is still null, nothing is launched.
                        fragment.activityResultLauncher?.launch(NewsDetailNavigator.DetailArgs().apply {
                            upEventFrom = item.type
                            newsAutoId = item.id
                            newsId = item.newsId
                            paramBean = bean
                        })
                    }
                }
            }
            ListClickEvent.CLICK_HINT_HEADER -> {
                val event = SwitchNewTabEvent()
                // The event is posted before, and independently of, the header removal below.
                EventBusUtil.bus?.postSticky(false, SwitchNewTabEvent::class.java.name, event)
                // Drop the hint header shown at the top of the list
                if (fragment.isAdded) {
                    try {
                        fragment.adapter?.let { adapter ->
                            val list = adapter.currentList.toMutableList()
                            // Only a hint header at index 0 is removed; one placed elsewhere
                            // stays.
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

            ListClickEvent.CLICK_LOCAL_COUPON -> {
                Analytics.logEvent("Home_Local_Coupon_Click")
                CouponActivity.LAUNCHER.start(fragment.requireActivity())
            }
            ListClickEvent.CLICK_MEDIA_SOURCE -> {
                if (item is News) {
                    MediaHomeActivity.launch(fragment.requireActivity(), item.mediaId, false)
                }
            }
            ListClickEvent.CLICK_NEW_LIST_COMMENT -> {
                if (item is News) {
                    // The comment list opens for the item's object type and news id.
                    CommentListActivity.launcher.start(fragment.requireActivity(), item.objType, item.newsId)
                }
            }
            ListClickEvent.CLICK_USER_CONTENT_SUBJECT -> {
                if (item is SubjectResp) {
                    SubjectNewsActivity.start(fragment.requireActivity(), item.subjectId, item.subjectName)
                }
            }
            ListClickEvent.CLICK_LOCAL_SERVICE -> {
                if (item is LocalService) {
                    // The service name is logged first. With no context attached, no link screen
                    // opens.
                    Analytics.logEvent("Sum_Local_Service_Click", "Type", item.name)
                    fragment.context?.apply { NewsLinkActivity.start(this, item) }
                }
            }
            else -> {}
        }
    }
}
