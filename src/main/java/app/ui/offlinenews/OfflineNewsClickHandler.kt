/*
 * Routes clicks from the offline news list after a shared debounce check. A bottom click closes
 * the screen and posts sticky events that switch the bottom navigation and ask for more news. A
 * comment click opens the comment list. Any other click on a News may first delete the article
 * from the offline store, then marks it read and opens its detail page.
 */
package app.ui.offlinenews

import android.view.View
import app.bus.ViewModelHolder
import app.news.util.isDebounced
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.core.eventbus.MoreNewsEvent
import com.telrenia.android.localnews.core.eventbus.SwitchNavBottomEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.comment.CommentListActivity
import com.telrenia.android.localnews.ui.news.offline.OfflineNewsActivity
import com.tencent.mmkv.MMKV
import newsdetail.NewsDetailNavigator

class OfflineNewsClickHandler(private val activity: OfflineNewsActivity) : (View, Any, ListClickEvent) -> Unit {
    override fun invoke(view: View, item: Any, type: ListClickEvent) {
        if (isDebounced()) {
            return
        }
        if (type == ListClickEvent.CLICK_BOTTOM) {
            // The activity finishes first, and both sticky posts are skipped silently when
            // ViewModelHolder returns null.
            activity.finish()
            (ViewModelHolder.getViewModel() as app.bus.EventBusViewModel?)
                ?.postSticky(false, SwitchNavBottomEvent::class.java.name, SwitchNavBottomEvent(0))
            (ViewModelHolder.getViewModel() as app.bus.EventBusViewModel?)
                ?.postSticky(false, MoreNewsEvent::class.java.name, MoreNewsEvent())
            return
        }
        // Comment clicks return here even when item is not a News, so they never open the detail
        // screen.
        if (type == ListClickEvent.CLICK_NEW_LIST_COMMENT) {
            if (item is News) {
                CommentListActivity.launcher.start(
                    activity,
                    item.objType,
                    item.newsId,
                    false
                )
            }
            return
        }
        if (item is News) {
            val canDel = try {
                // Auto-delete counts as on when the key was never written, when defaultMMKV
                // returns null or when the read throws.
                MMKV.defaultMMKV()?.decodeBool("auto_del_after_read_key", true) ?: true
            } catch (e: Exception) {
                e.toString()
                true
            }
            if (canDel) {
                // 删离线库
                activity.viewModel.deleteNews(item.newsId)
                item.newsId
                item.id
            }
            // The item is marked read in memory, and its detail opens even if its offline copy was
            // just deleted.
            item.read = 1
            NewsDetailNavigator.instance.openNewsDetail(
                activity,
                item,
                forceType = "foryou"
            )
        }
    }
}
