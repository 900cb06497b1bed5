/*
 * Runs one action on a single target, chosen by kind, and casts target to the type that kind
 * needs. Kind 1 stops a TaskQueue, and kind 2 delivers an AsyncTask's stored result to its
 * listeners. Any kind above 8 or below 0 shows the soft keyboard for a view.
 */
package app.dispatch

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.ads.bigo.BigoSplashAd
import android.os.AsyncTask
import app.tasks2.TaskQueue
import com.amazon.device.ads.DTBAdMRAIDInterstitialController
import com.appsflyer.AFLogger
import com.facebook.internal.t_2
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import logging.Logger
import java.util.Arrays

class RunDispatcher(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as WrapLayoutState).applyState(2)
            1 -> with(target as TaskQueue) {
                // The queue lock is taken before the state's own monitor. For anyone holding the
                // queue lock, the stop flag, the id reset and the close happen as one step.
                synchronized(lock) {
                    isRunning = false
                    state.run {
                        synchronized(this) {
                            Arrays.fill(availableIds, false)
                            isFinished = true
                        }
                    }
                    resource?.close()
                }
            }
            2 -> with(target as AsyncTask<Any?>) {
                // No result means nothing is delivered. A non-null value goes to the success
                // listeners, and otherwise the error goes to the failure listeners.
                result?.run {
                    value?.let {
                        synchronized(this@with) {
                            // Listeners are copied first, so a callback that adds or removes
                            // listeners cannot break the iteration.
                            ArrayList(successListeners).forEach { l -> l.handleResult(it) }
                        }
                    } ?: error.run {
                        synchronized(this@with) {
                            val listeners = ArrayList(failureListeners)
                            if (listeners.isEmpty()) {
                                Logger.log("Lottie encountered an error but no failure listener was added:")
                            } else
                                listeners.forEach { l -> l.handleResult(this) }
                        }
                    }
                }
            }
            3 -> DTBAdMRAIDInterstitialController.g(target as DTBAdMRAIDInterstitialController)
            4 -> AFLogger.b(target as (String) -> Unit)
            5 -> with(target as t_2.a_2) {
                a()
            }
            6 -> FirebaseInstallations.b(target as FirebaseInstallations)
            7 -> FirebaseMessaging.j(target as FirebaseMessaging)
            8 -> (target as BigoSplashAd).innerAd.show()
            else -> {
                // If the system service is not an InputMethodManager, nothing is shown.
                val view = target as View
                (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                    ?.showSoftInput(view, 0)
            }
        }
    }
}
