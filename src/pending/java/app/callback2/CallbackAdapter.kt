/*
 * Routes several callback interfaces through one class, where the target object and an integer
 * kind fixed at construction decide which screen or helper each callback reaches.
 * onActivityResult, onRefresh and invoke branch on kind and cast target to the matching type, so a
 * kind paired with the wrong target fails with ClassCastException. onPaidEvent, accept and then
 * ignore kind and always cast target to one type.
 */
package app.callback2

import ads.AdHolder
import ads.AdRevenues
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import app.dialog.NotificationPermissionDialog3
import app.feed.NoticeAdapter
import app.home.notice.NoticeCommentIdMatcher
import app.home.notice.NoticeFragment2
import app.home.notice.PredicateAdapter
import app.news.util.Analytics
import app.news.util.FullScreenPermissionChecker
import callbacks.ValueCallback
import collections.CollectionUtils
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.service.FCMService
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment
import events.EventSource
import com.telrenia.android.dailynews.databinding.DialogPagerBinding
import push.PushSettings
import app.topnews.FollowingNewsFragment
import ui.home.news.LocalNewsFragment
import java.util.ArrayList
import java.util.concurrent.Callable

class CallbackAdapter(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : ValueCallback,
    com.applovin.exoplayer2.l.p_2.a_2<Any>,
    ListenerSet.Event<Any>,
    Continuation<Any, Any>,
    EventSource.Listener,
    ActivityResultCallback<Any?>,
    SwipeRefreshLayout.OnRefreshListener,
    OnPaidEventListener {

    override fun onActivityResult(result: Any?) {
        // Kind 5 handles the return from the notification permission screen and kind 7 a result
        // from the notice screen. Every other kind reloads a news detail fragment whatever the
        // result.
        when (kind) {
            5 -> {
                val dialog = target as NotificationPermissionDialog3
                val app = NewsApplication.Companion
                // The permission is checked again rather than read from result, which kind 5
                // ignores.
                if (FullScreenPermissionChecker.isGranted(app.getContext())) {
                    val analytics = Analytics
                    analytics.logEvent("AllowNotice_Permission_Opened", "location", "AllNotification")
                    FCMService.subscribe()
                    PushSettings.enable(app.getContext())
                    analytics.refreshUserProperties()
                    val binding = dialog.binding as DialogPagerBinding?
                    val pager: ViewPager2? = binding?.viewPager
                    // When permission is granted, push is switched on and the dialog's pager moves
                    // to its second page (index 1). With no binding the page stays as it is.
                    pager?.setCurrentItem(1)
                } else {
                    dialog.onPermissionDenied()
                }
            }
            7 -> {
                val fragment = target as NoticeFragment2
                val res = result as ActivityResult
                // -1 is Activity.RESULT_OK, so a cancelled result leaves the list unchanged.
                if (res.resultCode == -1) {
                    val data: Intent? = res.data
                    if (data != null && data.getBooleanExtra("result_key_is_empty", false)) {
                        // A missing id extra yields the -1 default, so the removal is skipped.
                        val commentId = data.getLongExtra("result_key_comment_id", -1L)
                        if (commentId != -1L) {
                            val adapter: NoticeAdapter? = fragment.adapter
                            if (adapter != null) {
                                // Drops the comment whose id came back in the result.
                                val list = CollectionUtils.toMutableList(adapter.items)
                                val matcher = NoticeCommentIdMatcher(commentId)
                                val predicate = PredicateAdapter(matcher)
                                // removeIf is true only when at least one item matched. With no
                                // match, the fragment, adapter and empty view are left untouched.
                                if ((list as ArrayList<Any?>).removeIf(predicate)) {
                                    // The fragment and the adapter both get the same shortened
                                    // list before the empty view is recomputed, so the empty view
                                    // reflects the removal.
                                    fragment.updateList(list)
                                    adapter.updateItems(list)
                                    fragment.updateEmptyView()
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                val fragment = target as NewsDetailFragment
                fragment.reload()
            }
        }
    }

    override fun onRefresh() {
        // Kind 6 reloads the local feed from page 1 and logs the refresh with the localized home
        // label. Any other kind reloads the following feed.
        when (kind) {
            6 -> {
                val fragment = target as LocalNewsFragment
                fragment.loadNews(1)
                Analytics.logEvent("Sum_Refresh_Click", "From", fragment.getString(R.string.App_Home_Local))
            }
            else -> {
                val fragment = target as FollowingNewsFragment
                fragment.reload()
            }
        }
    }

    /**
     * The paid value becomes one revenue record, passed first to onPaidRevenue and then to
     * trackRevenue.
     */
    override fun onPaidEvent(adValue: AdValue) {
        val holder = target as AdHolder
        holder.helper.ad.getResponseInfo()
        val revenue = AdRevenues.from(4, adValue)
        holder.helper.onPaidRevenue(revenue)
        holder.helper.trackRevenue(revenue)
    }

    override fun accept(event: Any) {
        val report = target as com.google.common.collect.x_2.a_2
        val ev = event as ActivityController
        report.c(ev)
    }

    override fun invoke(event: Any) {
        // Kind 1 forwards target and event to the applovin player helper. Any other kind treats
        // target as the event time and event as the listener for AnalyticsCollector.
        when (kind) {
            1 -> {
                val handler = target as com.applovin.exoplayer2.a.b_2.a_2
                val ev = event as com.applovin.exoplayer2.a.b_2
                com.applovin.exoplayer2.a.a_2.I(handler, ev)
            }
            else -> {
                val eventTime = target as AnalyticsListener.EventTime
                val listener = event as AnalyticsListener
                AnalyticsCollector.y(eventTime, listener)
            }
        }
    }

    /**
     * The task goes with target, which must be a Callable, to CrashlyticsWorker.g, and the value
     * returned becomes the continuation's result.
     */
    override fun then(task: Task<Any>): Any? {
        val callable = target as Callable<*>
        return CrashlyticsWorker.g(callable, task)
    }
}
