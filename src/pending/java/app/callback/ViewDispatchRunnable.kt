/*
 * A posted task whose kind selects one of six actions to run on target and argument. The actions
 * include forwarding a drm-keys-restored event, running a query callback, restarting a preload,
 * and attaching a banner view. Each branch casts both fields to its own types, and any kind above
 * 4 is treated as the banner case.
 */
package app.callback

import android.content.Context
import android.util.Pair
import android.view.ViewGroup
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import ads.topon.ToponBannerAdapter
import app.tasks2.QueryHolder
import com.google.android.exoplayer2.source.MediaSource
import preload.PreloadManager

/**
 * Runs one of several posted actions, selected by [kind], on [target] and [argument].
 */
class ViewDispatchRunnable(val target: Any?, val argument: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val listener = target as SourceList.ForwardingListener
                val pair = argument as Pair<*, *>
                // Same Pair layout as the other drm forwarders: an Int and a nullable period id,
                // unpacked in order.
                listener.owner.eventListener.onDrmKeysRestored(pair.first as Int, pair.second as MediaSource.MediaPeriodId?)
            }
            1 -> {
                val holder = target as QueryHolder
                holder.queryCallback.onQuery()
            }
            2 -> com.applovin.exoplayer2.b.g_2.a_2.b(
                target as com.applovin.exoplayer2.b.g_2.a_2?,
                argument as com.applovin.exoplayer2.c.e_2?
            )
            3 -> DrmSessionEventListener.EventDispatcher.b(
                target as DrmSessionEventListener.EventDispatcher?,
                argument as DrmSessionEventListener?
            )
            4 -> {
                val preloader = target as PreloadManager
                val context = argument as Context?
                preloader.retryCount = 0
                if (preloader.cachedAd == null && !preloader.loading.get()) {
                    preloader.load(context, -3)
                }
            }
            else -> {
                val adapter = target as ToponBannerAdapter
                (argument as ViewGroup).addView(adapter.bannerView, ViewGroup.LayoutParams(-1, adapter.bannerHeight))
            }
        }
    }
}
