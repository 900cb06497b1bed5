/*
 * Runnable that dispatches on n to three tasks and casts u, v and w for each. Case 0 forwards a
 * result to ApsAsyncUtil. Case 1 fetches app gatekeepers, caches a non-empty result in memory and
 * in shared preferences, and then resets the atomic flag b. Any other n delivers a Retrofit
 * response to a callback, or reports a failure instead if the underlying call was canceled.
 */
package com.amazon.aps.shared.util

import android.content.Context
import com.facebook.internal.FetchedAppGateKeepersManager
import retrofit2.Callback
import retrofit2.DefaultCallAdapterFactory
import retrofit2.Response
import java.io.IOException

/**
 * Runs one of several small deferred tasks; [n] selects which one.
 */
class g_2(@JvmField val u: Any?, @JvmField val v: Any?, @JvmField val w: Any?, @JvmField val n: Int) :
    Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (n) {
            0 -> ApsAsyncUtil.c(u as ApsAsyncUtil.ApsExecutionListener<Any?>, v as ApsResult, w)
            1 -> {
                val applicationId = u as String
                val context = v as Context
                val gateKeepersKey = w as String
                val manager = FetchedAppGateKeepersManager.a
                val gateKeepers = manager.a()
                // Cache the fetched gatekeepers and remember when they were loaded
                if (gateKeepers.length() != 0) {
                    FetchedAppGateKeepersManager.d(applicationId, gateKeepers)
                    // Preferences open in mode 0, which is private mode, and apply writes to disk
                    // asynchronously.
                    context.getSharedPreferences("com.facebook.internal.preferences.APP_GATEKEEPERS", 0).edit()
                        .putString(gateKeepersKey, gateKeepers.toString()).apply()
                    // The load time changes only when data was cached, so an empty fetch keeps the
                    // previous timestamp.
                    FetchedAppGateKeepersManager.e = System.currentTimeMillis()
                }
                // This call and the flag reset run whether or not any gatekeepers were returned,
                // with e() always before b is set to false.
                manager.e()
                FetchedAppGateKeepersManager.b.set(false)
            }
            else -> {
                val wrapper = u as DefaultCallAdapterFactory.ExecutorCallbackCall.CallbackWrapper
                val callback = v as Callback<Any?>
                val response = w as Response<Any?>
                // Cancellation is checked on the delegate at delivery time, so a call canceled
                // after its response arrived still gets an IOException("Canceled").
                if (wrapper.outerCall.delegate.isCanceled()) {
                    callback.onFailure(wrapper.outerCall, IOException("Canceled"))
                } else {
                    callback.onResponse(wrapper.outerCall, response)
                }
            }
        }
    }
}
