/*
 * A posted task that applies one of ten actions chosen by kind. Each action casts target and
 * argument to the types that branch expects, and any kind above 8 falls into the ad-load-success
 * branch. Kind 0 carries the heaviest logic. It counts down pending operation acknowledgements and
 * keeps discontinuity and play-when-ready reasons across updates. Only when no acknowledgements
 * remain does it copy per-source timelines into the player's source holders and push the new
 * playback state through updatePlaybackInfo. The other kinds mostly forward an event or call a
 * static helper with the two objects.
 */
package app.callback

import android.graphics.drawable.Drawable
import android.util.Pair
import android.view.View
import com.amazon.device.ads.DTBAdMRAIDBannerController
import com.anythink.core.api.ATAdInfo
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import com.optimobi.ads.optAdApi.bean.OptStatus
import com.optimobi.ads.optAdApi.listener.OptAdLoadExListener
import java.util.Arrays
import ads.topon.NetworkUtils
import ads.topon.ToponSplashAdapter
import adload.AdLoadRequest
import kotlinx.coroutines.channels.ProducerScope
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.`RemoteConfigKt$configUpdates$1$registration$1`
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import mediautil.Checks

/**
 * Runs one of several posted actions, selected by [kind], on [target] and [argument].
 */
class DispatchRunnable(val target: Any?, val argument: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val player = target as PlayerImpl
                val update = argument as PlayerInternal.PlaybackUpdate
                // Each update acknowledges some queued operations; example: 3 pending minus an
                // update carrying 2 leaves 1, so this update is not applied yet.
                player.pendingOperationAcks -= update.operationAcks
                val pendingAcks = player.pendingOperationAcks
                var positionDiscontinuity = true
                // Reasons are recorded even while acknowledgements are still pending, so a
                // discontinuity reported by an earlier update survives until a later update brings
                // the count to 0.
                if (update.positionDiscontinuity) {
                    player.pendingDiscontinuityReason = update.discontinuityReason
                    player.pendingDiscontinuity = true
                }
                if (update.hasPlayWhenReadyChangeReason) {
                    player.pendingPlayWhenReadyChangeReason = update.playWhenReadyChangeReason
                }
                if (pendingAcks == 0) {
                    val newTimeline = update.playbackState.timeline
                    // player.playbackState is still the old state here; going from a non-empty to
                    // an empty timeline resets the masking index to -1 and its position to 0.
                    if (!player.playbackState.timeline.isEmpty() && newTimeline.isEmpty()) {
                        player.maskingWindowIndex = -1
                        player.maskingWindowPositionMs = 0L
                    }
                    if (!newTimeline.isEmpty()) {
                        // The new timeline is split into one timeline per source; checkState
                        // requires exactly one per source holder before each is stored by index.
                        val timelines = Arrays.asList(*(newTimeline as PlaylistTimeline).timelines)
                        Checks.checkState(timelines.size == player.sourceHolders.size)
                        for (i in timelines.indices) {
                            (player.sourceHolders[i] as PlayerImpl.SourceHolder).timeline = timelines[i] as Timeline
                        }
                    }
                    // Starts at the same sentinel that the no-discontinuity path assigns below,
                    // and is replaced only when a real discontinuity is reported.
                    var discontinuityWindowPositionUs = -9223372036854775807L
                    if (player.pendingDiscontinuity) {
                        // A reported discontinuity is dropped when the period is unchanged and the
                        // new discontinuity position equals the current position; example: the
                        // same period id with 5000000 µs on both sides means nothing moved.
                        if (update.playbackState.periodId.equals(player.playbackState.periodId) &&
                            update.playbackState.discontinuityPositionUs == player.playbackState.positionUs
                        ) {
                            positionDiscontinuity = false
                        }
                        if (positionDiscontinuity) {
                            // A period position is converted to a window position only for a
                            // non-empty timeline and a non-ad period; ad periods and empty
                            // timelines pass the raw period position through.
                            if (!newTimeline.isEmpty() && !update.playbackState.periodId.isAd()) {
                                val newState = update.playbackState
                                discontinuityWindowPositionUs = player.periodPositionToWindowPosition(
                                    newTimeline,
                                    newState.periodId,
                                    newState.discontinuityPositionUs
                                )
                            } else {
                                discontinuityWindowPositionUs = update.playbackState.discontinuityPositionUs
                            }
                        }
                    } else {
                        discontinuityWindowPositionUs = -9223372036854775807L
                        positionDiscontinuity = false
                    }
                    // Cleared before updatePlaybackInfo so the next batch of acknowledgements
                    // starts with no pending discontinuity.
                    player.pendingDiscontinuity = false
                    player.updatePlaybackInfo(
                        update.playbackState,
                        1,
                        player.pendingPlayWhenReadyChangeReason,
                        positionDiscontinuity,
                        player.pendingDiscontinuityReason,
                        discontinuityWindowPositionUs,
                        -1,
                        false
                    )
                }
            }
            1 -> {
                val listener = target as SourceList.ForwardingListener
                val pair = argument as Pair<*, *>
                // Same unpacking as the drm-removed case: an Int and a nullable period id taken
                // from the Pair in order.
                listener.owner.eventListener.onDrmKeysLoaded(pair.first as Int, pair.second as MediaSource.MediaPeriodId?)
            }
            2 -> {
                val dispatcher = target as androidx.media3.exoplayer.audio.c_2.a_2
                val decoderName = argument as String?
                val listener = dispatcher.b
                listener.onAudioDecoderReleased(decoderName)
            }
            3 -> DTBAdMRAIDBannerController.g(target as DTBAdMRAIDBannerController?, argument as View?)
            4 -> com.applovin.exoplayer2.d.g_2.a_2.c(
                target as com.applovin.exoplayer2.d.g_2.a_2?,
                argument as com.applovin.exoplayer2.d.g_2?
            )
            5 -> com.applovin.exoplayer2.m.n_2.a_2.h(
                target as com.applovin.exoplayer2.m.n_2.a_2?,
                argument as com.applovin.exoplayer2.m.o_2?
            )
            6 -> {
                @Suppress("UNCHECKED_CAST")
                val scope = target as ProducerScope<ConfigUpdate>?
                `RemoteConfigKt$configUpdates$1$registration$1`.a(scope, argument as ConfigUpdate?)
            }
            7 -> {
                @Suppress("UNCHECKED_CAST")
                val onLoadFinish = target as Function1<Drawable?, Any?>
                val drawable = argument as Drawable?
                onLoadFinish.invoke(drawable)
            }
            8 -> {
                val listener = target as ToponSplashAdapter.SourceStatusListener
                val adInfo = argument as ATAdInfo?
                val adapter = listener.owner
                val splashAd = adapter.splashAd
                // adapter and owner are both listener.owner; the price is derived from the splash
                // ad and ad info, and if either is missing it is set to 0.0 instead.
                if (splashAd != null && adInfo != null) {
                    adapter.price = NetworkUtils.getEcpm(splashAd, adInfo, "c")
                    val owner = listener.owner
                    owner.updatePrice(owner.price)
                } else {
                    adapter.updatePrice(0.0)
                }
            }
            else -> {
                val request = target as AdLoadRequest
                val adInfo = argument as OptAdInfo?
                val loadListener = request.loadListener
                // Only listeners of the extended type are told about success, passing the ad info
                // (possibly null) and null for the third argument; other listeners get nothing.
                if (loadListener is OptAdLoadExListener) {
                    loadListener.onInstanceLoadEnd(OptStatus.STATUS_SUCCESS, adInfo, null)
                }
            }
        }
    }
}
