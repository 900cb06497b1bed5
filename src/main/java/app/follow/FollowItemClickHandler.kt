/*
 * Routes every follow-list click by its ListClickEvent type, after a shared debounce check that
 * can drop the click entirely. Each branch checks or casts the payload for its event. It then
 * opens another screen, logs an analytics event, asks the view model to change a follow state, or
 * edits the adapter list. Event types not matched fall through to an empty branch.
 */
package app.follow

import android.view.View
import app.news.util.Analytics
import app.news.util.isDebounced
import app.newslist.ListClickEvent
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.localnews.core.eventbus.SwitchNewTabEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsMedia
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.ui.comment.CommentListActivity
import com.telrenia.android.localnews.ui.news.media.MediaHomeActivity
import com.telrenia.android.localnews.ui.settings.discovery.DiscoveryMediaActivity
import newsdetail.NewsDetailNavigator

/** Dispatches clicks on follow list items. */
internal class FollowItemClickHandler(
    private val fragment: FollowFragment
) : Function3<View, Any, ListClickEvent, Unit> {
    override operator fun invoke(view: View, data: Any, type: ListClickEvent) {
        // When isDebounced reports true, the click is dropped before its type is looked at, so
        // this applies to every event below.
        if (isDebounced()) return
        when (type) {
            ListClickEvent.CLICK_NEW -> {
                // Unlike the other branches, this one casts without a check, so data must be a
                // News here or a ClassCastException is thrown.
                val news = data as News

                // The item is marked read in place before the detail screen opens.
                news.read = 1

                Analytics.tracker.logEvent("Me_Following_News_Click")

                fragment.resultLauncher?.launch(NewsDetailNavigator.DetailArgs().apply {
                    upEventFrom = "Follow"
                    newsAutoId = news.id
                    newsId = news.newsId
                    // The detail screen gets the fragment's current load key, the one
                    // FollowDataObserver stored from the last batch.
                    paramBean = LoadParamBean("", fragment.page, 0L)
                })
            }

            ListClickEvent.CLICK_MEDIA_SOURCE -> {
                if (data is News) {
                    MediaHomeActivity.launch(fragment.requireActivity(), data.mediaId, false)
                }
            }

            ListClickEvent.CLICK_GO_TO_FOLLOWING_PAGE -> {
                Analytics.tracker.logEvent("Me_Following_AddMedia_Click")

                DiscoveryMediaActivity.start(fragment.activity)
            }

            ListClickEvent.CLICK_MEDIA -> {
                if (data is NewsMedia) {
                    Analytics.tracker.logEvent("Me_Following_Media_Click")

                    MediaHomeActivity.launch(fragment.requireActivity(), data.mediaId, false)
                }
            }

            ListClickEvent.CLICK_FOLLOW -> {
                if (data is News) {
                    // The item's current followed flag is sent unchanged with its media id; how it
                    // is changed is left to markMediaFollow.
                    fragment.viewModel
                        .markMediaFollow(data.mediaId, data.followed, 1)
                }
            }

            ListClickEvent.CLICK_DISCOVER -> {
                DiscoveryMediaActivity.start(fragment.requireActivity())
            }

            ListClickEvent.CLICK_BOTTOM_FOLLOW -> {
                DiscoveryMediaActivity.start(fragment.activity)
            }

            ListClickEvent.CLICK_NEW_LIST_COMMENT -> {
                if (data is News) {
                    Analytics.tracker.logEvent("Me_Following_Comments_Click")

                    CommentListActivity.launcher.start(
                        fragment.requireActivity(),
                        data.objType,
                        data.newsId
                    )
                }
            }

            ListClickEvent.CLICK_NOTICE_OPEN -> {
                fragment.noticeManager?.openNotificationSettings()
            }

            ListClickEvent.CLICK_HINT_HEADER -> {
                val switchNewTabEvent = SwitchNewTabEvent()
                // The tab switch is posted before the isAdded check, so it is sent even when the
                // fragment is no longer added.
                ViewModelHolder.getViewModel<EventBusViewModel>()
                    ?.postSticky(false, SwitchNewTabEvent::class.java.name, switchNewTabEvent)
                if (!fragment.isAdded) return

                // Only a HintHeadItem at position 0 is removed, by submitting an edited copy of
                // the list. On an empty list, datas[0] throws, and the catch prints the exception.
                try {
                    val datas = fragment.adapter.currentList.toMutableList()
                    if (datas[0] is NewsModel.HintHeadItem) {
                        datas.removeAt(0)
                        fragment.adapter.submitList(datas)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            else -> {}
        }
    }
}
