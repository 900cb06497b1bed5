/*
 * Holds a second set of posted callbacks behind the same pattern: a Runnable carries two untyped
 * arguments and a caseIndex, which picks one of ten branches in run(), and each branch casts the
 * arguments to its own types. Some branches forward straight to a library method. One hops threads
 * by posting an AdAndCrashlyticsRunnable, one maintains a retry queue of events after a response
 * code arrives, and the last scrolls a news list to an inserted position. Indices 9 and above, and
 * all negatives, reach that last branch.
 */
package app.dispatch2

import android.webkit.WebView
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.g_2
import androidx.recyclerview.widget.LinearLayoutManager
import com.telrenia.android.dailynews.databinding.ActivityNewsCommentBinding
import com.telrenia.android.dailynews.databinding.FragmentForyouNewsBinding
import com.amazon.aps.ads.util.adview.ApsAdViewImpl
import com.amazon.device.ads.DtbOmSdkSessionManager
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.source.ads.AdPlaybackState
import com.google.android.exoplayer2.source.ads.ServerSideInsertedAdsMediaSource
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.FirebaseMessaging
import com.telrenia.android.localnews.ui.comment.NewsCommentActivity
import conversions.EventRetryQueue
import ui.home.news.ForyouFragment
import kotlin.jvm.internal.Ref.IntRef
import app.news.util.postScrollTo

/**
 * Runs one of several posted callbacks, chosen by [caseIndex], on its two stored arguments.
 */
class AdsAndRecyclerRunnable(
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val caseIndex: Int,
) : Runnable {

    override fun run() {
        when (caseIndex) {
            0 -> {
                val listener = firstArg as AudioSink.b_2
                val config = secondArg as AudioSink.a_2?
                val dispatcher = (listener as g_2.b_2).`this$0`.k1
                val handler = dispatcher.a
                // When a is null the config is dropped silently: nothing is posted and no error is
                // raised.
                if (handler != null) {
                    handler.post(AdAndCrashlyticsRunnable(dispatcher, config, 0))
                }
            }
            1 -> ApsAdViewImpl.e(firstArg as ApsAdViewImpl, secondArg as String?)
            2 -> DtbOmSdkSessionManager.h(firstArg as DtbOmSdkSessionManager, secondArg as WebView?)
            3 -> com.applovin.exoplayer2.b.g_2.a_2.j(
                firstArg as com.applovin.exoplayer2.b.g_2.a_2,
                secondArg as Exception?,
            )
            4 -> {
                val responseCode = firstArg as Int?
                @Suppress("UNCHECKED_CAST")
                val processedEvents = secondArg as List<Any>
                // A code in acceptableResponseCodes, or one in neither set, leaves the queue and
                // retryCount untouched, so those events are not re-queued here. A null code is
                // tested against both sets like any other value.
                if (responseCode !in EventRetryQueue.acceptableResponseCodes) {
                    if (responseCode in EventRetryQueue.retryResponseCodes) {
                        // Re-queue the events for another attempt, giving up after five retries.
                        if (EventRetryQueue.retryCount >= 5) {
                            // Clearing drops the entire pending list, not only this batch, and
                            // resets the counter. Starting from 0, five retryable failures
                            // re-queue and raise retryCount to 5, and the sixth clears everything.
                            EventRetryQueue.pendingEvents().clear()
                            EventRetryQueue.retryCount = 0
                        } else {
                            // Inserting at index 0 puts the failed batch ahead of anything queued
                            // since, at the front of pendingEvents.
                            EventRetryQueue.pendingEvents().addAll(0, processedEvents)
                            EventRetryQueue.retryCount++
                        }
                    }
                }
            }
            5 -> ServerSideInsertedAdsMediaSource.a(
                firstArg as ServerSideInsertedAdsMediaSource,
                secondArg as AdPlaybackState?,
            )
            6 -> VideoRendererEventListener.EventDispatcher.a(
                firstArg as VideoRendererEventListener.EventDispatcher,
                secondArg as DecoderCounters?,
            )
            7 -> FirebaseMessaging.k(firstArg as FirebaseMessaging, secondArg as TaskCompletionSource<*>?)
            8 -> {
                val activity = firstArg as NewsCommentActivity
                val binding = secondArg as ActivityNewsCommentBinding
                val etComment = binding.etComment
                activity.showKeyboard(etComment)
            }
            else -> {
                val fragment = firstArg as ForyouFragment
                val insertIndex = secondArg as IntRef
                // binding can be null once the fragment's view is gone, so every step tolerates
                // null. A layout manager that is not a LinearLayoutManager skips the immediate
                // scroll, but postScrollTo still runs.
                val binding = fragment.binding as FragmentForyouNewsBinding?
                var manager: LinearLayoutManager? = null
                val layoutManager = binding?.list?.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    manager = layoutManager
                }
                // Offset 0 aligns the inserted item with the list's start edge at once;
                // postScrollTo then receives the same index, read again from the IntRef.
                manager?.scrollToPositionWithOffset(insertIndex.value, 0)
                val currentBinding = fragment.binding as FragmentForyouNewsBinding?
                if (currentBinding != null) {
                    val rvRecommend = currentBinding.list
                    if (rvRecommend != null) {
                        postScrollTo(rvRecommend, insertIndex.value)
                    }
                }
            }
        }
    }
}
