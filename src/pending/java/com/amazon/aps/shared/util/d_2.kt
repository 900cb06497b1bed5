/*
 * Runnable that dispatches on n to one of four tasks and casts the two stored objects u and v to
 * the types that task expects. Cases 0 and 1 and the default forward u and v to a static method.
 * Case 2 adds an app event to the shared AppEventQueue collection, then either flushes at once or
 * schedules a delayed flush. If u and v do not match the branch chosen by n, run fails with
 * ClassCastException.
 */
package com.amazon.aps.shared.util

import com.appsflyer.internal.AFi1kSDK
import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEvent
import com.facebook.appevents.AppEventQueue
import com.facebook.appevents.AppEventsLogger
import com.facebook.appevents.AppEventsLoggerImpl
import com.facebook.appevents.FlushReason
import com.google.firebase.remoteconfig.internal.rollouts.RolloutsStateSubscriptionsHandler
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import java.util.concurrent.TimeUnit

/**
 * Runs one of several small deferred tasks; [n] selects which one.
 */
class d_2(@JvmField val u: Any?, @JvmField val v: Any?, @JvmField val n: Int) :
    Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Any n other than 0, 1 or 2 takes the rollouts branch.
        when (n) {
            0 -> ApsAsyncUtil.a(
                u as ApsAsyncUtil.ApsReturnRunnable<Any?>,
                v as ApsAsyncUtil.ApsExecutionListener<Any?>
            )
            1 -> AFi1kSDK.c(u as AFi1kSDK, v as Runnable)
            2 -> {
                val accessTokenAppId = u as AccessTokenAppIdPair
                val appEvent = v as AppEvent
                // When the crash shield already marks AppEventQueue as crashing, the event is
                // dropped without being queued.
                if (!CrashShieldHandler.isObjectCrashing(AppEventQueue::class.java)) {
                    try {
                        val collection = AppEventQueue.b
                        // Only the add runs under the collection's lock; the size check below
                        // reads the collection outside it.
                        synchronized(collection) {
                            collection.c(accessTokenAppId)?.a(appEvent)
                        }
                        // Flush right away once enough events are queued, otherwise schedule a delayed flush
                        if (AppEventsLoggerImpl.c.b() != AppEventsLogger.FlushBehavior.EXPLICIT_ONLY &&
                            AppEventQueue.b.b() > 100
                        ) {
                            // Runs only when more than 100 events are queued and flush behaviour
                            // is not EXPLICIT_ONLY; at exactly 100 events the else branch runs
                            // instead.
                            AppEventQueue.d(FlushReason.EVENT_THRESHOLD)
                        } else if (AppEventQueue.d == null) {
                            // Schedules only when no delayed flush is pending, so events arriving
                            // within those 15 seconds share one scheduled flush.
                            AppEventQueue.d = AppEventQueue.c.schedule(AppEventQueue.e, 15L, TimeUnit.SECONDS)
                        }
                    } catch (e: Throwable) {
                        // Any throwable is handed to the crash shield instead of escaping run.
                        CrashShieldHandler.handleThrowable(e, AppEventQueue::class.java)
                    }
                }
            }
            else -> RolloutsStateSubscriptionsHandler.b(u as RolloutsStateSubscriber, v as RolloutsState)
        }
    }
}
