/*
 * Bundles several unrelated callbacks in one class, and each callback casts the two constructor
 * values to the types it needs. A granted notification permission refreshes notice state, the push
 * token and analytics. A finished bid either shows the collected ads or ends the bid load. The
 * upload scheduler section returns the stored events for one transport target. Which method runs
 * depends on the interface the instance was registered under, and kind only steers invoke.
 */
package app.callbacks2

import android.content.Context
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.util.ListenerSet
import com.telrenia.android.localnews.notice.NoticeManager
import com.telrenia.android.localnews.service.FCMService
import app.news.util.Analytics
import app.news.util.FullScreenPermissionChecker
import bidding.BidManager
import feed.BidFeedLoader
import guard.SyncGuard
import listeners.ActivityCallbacks.ResultCallback
import push.NoticeHelper
import records.RecordKey
import records.RecordStore
import scheduling.UploadScheduler
import transport.TransportTarget

class DelegatingAction(private val receiver: Any?, private val context: Any?, private val kind: Int) :
    ResultCallback, SyncGuard.Section, ListenerSet.Event<Any?>, ActivityResultCallback<Any?>,
    BidManager.BidListener {

    override fun onActivityResult(p1: Any?) {
        val fragment = receiver as Fragment
        val noticeManager = context as NoticeManager
        val ctx = fragment.context
        // Nothing happens when the fragment has no context or the permission is still missing;
        // otherwise hint items are removed and the stored permission time is reset to 0.
        if (ctx != null && FullScreenPermissionChecker.isGranted(ctx)) {
            noticeManager.removeHintItems()
            Analytics.refreshUserProperties()
            FCMService.refreshToken()
            NoticeHelper.updateNotification(ctx)
            RecordStore.putTime(RecordKey.NOTICE_PERMISSION, 0L)
            Analytics.logEvent("AllowNotice_Permission_Opened", "location", "ForYou-Top")
        }
    }

    override fun onBidComplete(p: List<*>) {
        val u = receiver as BidFeedLoader
        val v = context as Context
        androidx.activity.h_2.b(StringBuilder().append("["), u.name, "] bid分支，bid完成", "algorithm")
        // When no bid ads were collected, the bid load is ended with both flags false instead of
        // showing an empty list.
        if (u.bidAds.isEmpty()) {
            androidx.activity.h_2.b(
                android.support.v4.media.b_2.a("["),
                u.name,
                "] bid分支，bid完成，加载列表为空",
                "algorithm"
            )
            u.finishBidLoad(false, false)
        } else {
            u.showAds(v, u.bidAds, true, false, false)
        }
    }

    override fun invoke(p1: Any?) {
        // Kinds 0, 2 and 3 are matched directly; kind 1 and any other value fall to the last
        // branch, which casts context to MediaMetadata.
        when (kind) {
            0 -> (p1 as AnalyticsEventListener).onRenderedFirstFrame()
            2 -> AnalyticsCollector.U(
                receiver as AnalyticsListener.EventTime,
                context as PlaybackException,
                p1 as AnalyticsListener
            )
            3 -> AnalyticsCollector.t(
                receiver as AnalyticsListener.EventTime,
                context as List<*>,
                p1 as AnalyticsListener
            )
            else -> AnalyticsCollector.R(
                receiver as AnalyticsListener.EventTime,
                context as MediaMetadata,
                p1 as AnalyticsListener
            )
        }
    }

    override fun execute(): Any? {
        val u = receiver as UploadScheduler
        val v = context as TransportTarget
        return u.eventStore.loadEvents(v)
    }
}
