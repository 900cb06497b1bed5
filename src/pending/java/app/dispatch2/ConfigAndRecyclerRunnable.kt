/*
 * Bundles a third group of posted callbacks, again selected by caseIndex, with both arguments cast
 * per branch in run(). The branches cover an audio codec error and a DRM session manager step.
 * They also cover table invalidation notices for local observers only, a Facebook app events call
 * guarded by CrashShieldHandler, a success callback and a remote config update. For every index
 * from 7 up or below 0, the branch scrolls TodayFragment's recommendation list to an inserted
 * position.
 */
package app.dispatch2

import android.content.Context
import androidx.media3.exoplayer.audio.c_2
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.telrenia.android.dailynews.databinding.FragmentForYouBinding
import com.appsflyer.internal.AFi1qSDK
import com.facebook.internal.w_2
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ktx.`RemoteConfigKt$configUpdates$1$registration$1`
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import flows.ConfigUpdateProducer
import invalidation.RemoteInvalidationClient
import com.google.android.exoplayer2.Format
import ui.home.news.TodayFragment
import kotlin.jvm.internal.Ref.IntRef
import app.news.util.postScrollTo
import java.util.Arrays
import java.util.Objects

/**
 * Runs one of several posted callbacks, chosen by [caseIndex], on its two stored arguments.
 */
class ConfigAndRecyclerRunnable(
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val caseIndex: Int,
) : Runnable {

    override fun run() {
        when (caseIndex) {
            0 -> {
                val dispatcher = firstArg as c_2.a_2
                val error = secondArg as Exception?
                dispatcher.b.onAudioCodecError(error)
            }
            1 -> {
                val reference = firstArg as DefaultDrmSessionManager.c_2
                val format = secondArg as Format?
                val manager = reference.w
                // Nothing happens when manager.c is 0 or reference.v is true. Otherwise
                // reference.u receives the result of manager.e for the reference's n and the given
                // format, and the reference is added to reference.w.b, which is manager.b because
                // manager is reference.w.
                if (manager.c != 0 && !reference.v) {
                    val looper = manager.d
                    // A null looper throws NullPointerException here, before e runs, leaving u
                    // unassigned and the reference not added.
                    Objects.requireNonNull(looper)
                    reference.u = manager.e(looper, reference.n, format, false)
                    reference.w.b.add(reference)
                }
            }
            2 -> {
                val client = firstArg as RemoteInvalidationClient
                @Suppress("UNCHECKED_CAST")
                val tables = secondArg as Array<String>
                val tracker = client.tracker
                // One copy of the table names is made before the lock and shared by every notified
                // holder; tables a and b give each local holder the same two-element copy instead
                // of the caller's array.
                val tableNames = Arrays.copyOf(tables, tables.size)
                // tracker is checked only after the copy, so a null tracker throws
                // NullPointerException before any observer is notified.
                Objects.requireNonNull(tracker)
                // Iteration holds the observerMap monitor, so code that also locks this map cannot
                // change it mid-loop. Holders are notified while the lock is still held.
                synchronized(tracker.observerMap) {
                    val iterator = tracker.observerMap.iterator()
                    while (iterator.hasNext()) {
                        val entry = iterator.next()
                        val observer = entry.key
                        val holder = entry.value
                        Objects.requireNonNull(observer)
                        // Remote observers are skipped; only local ones are notified.
                        if (observer !is RemoteInvalidationClient.RemoteObserver) {
                            holder.notifyTables(tableNames)
                        }
                    }
                }
            }
            3 -> AFi1qSDK.a(firstArg as AFi1qSDK, secondArg as Context?)
            4 -> {
                val accessTokenAppId = firstArg as com.facebook.appevents.a_2
                val appEvents = secondArg as com.facebook.appevents.u_2
                // The crash flag is read for i_2 while the call goes to j_2.a. A Throwable from
                // that call is handed to CrashShieldHandler under i_2 instead of propagating out
                // of run().
                if (!CrashShieldHandler.isObjectCrashing(com.facebook.appevents.i_2::class.java)) {
                    try {
                        com.facebook.appevents.j_2.a(accessTokenAppId, appEvents)
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, com.facebook.appevents.i_2::class.java)
                    }
                }
            }
            5 -> {
                // secondArg is ignored in this branch; only onSuccess is called.
                val callback = firstArg as w_2.b_2
                callback.onSuccess()
            }
            6 -> `RemoteConfigKt$configUpdates$1$registration$1`.a(
                firstArg as ConfigUpdateProducer?,
                secondArg as ConfigUpdate?,
            )
            else -> {
                val fragment = firstArg as TodayFragment
                val insertIndex = secondArg as IntRef
                // Same scroll as the ForyouFragment branch in AdsAndRecyclerRunnable, but on
                // rvRecommend of FragmentForYouBinding. A null binding or a non-linear layout
                // manager skips scrollToPositionWithOffset(index, 0). postScrollTo runs whenever
                // the binding and rvRecommend are present.
                val binding = fragment.binding as FragmentForYouBinding?
                var manager: LinearLayoutManager? = null
                val layoutManager = binding?.rvRecommend?.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    manager = layoutManager
                }
                manager?.scrollToPositionWithOffset(insertIndex.value, 0)
                val currentBinding = fragment.binding as FragmentForYouBinding?
                if (currentBinding != null) {
                    val rvRecommend = currentBinding.rvRecommend
                    if (rvRecommend != null) {
                        postScrollTo(rvRecommend, insertIndex.value)
                    }
                }
            }
        }
    }
}
