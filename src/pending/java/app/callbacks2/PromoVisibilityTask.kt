/*
 * Collects unrelated callbacks in one class that reads its untyped receiver and callback fields
 * differently per interface. A session trigger checks the session for an app id only when the app
 * settings allow events and the user setup setting is on, with each step behind a crash guard. A
 * pull-to-refresh hides the back-to-top control and reruns a search. A listener-set event picks a
 * player or analytics notification by mode.
 */
package app.callbacks2

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.util.ListenerSet
import com.telrenia.android.dailynews.databinding.ElectionListBinding
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import settings.UserSettingsManager
import tracking.SessionManager
import tracking.SessionTrigger
import app.newssearch.SearchFragment

class PromoVisibilityTask(val receiver: Any?, val callback: Any?, val mode: Int) :
    com.applovin.exoplayer2.l.p_2.a_2<Any?>, SessionTrigger.Listener,
    ListenerSet.Event<Any?>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Receiver is nullable settings and callback the app id string. The session check needs both
     * flags true; for example, settings with h true but the setup setting off means no check.
     */
    override fun onTrigger() {
        val appSettings = receiver as com.facebook.internal.u_2?
        val appId = callback as String
        // Each guarded class is skipped once the crash guard has flagged it
        if (!CrashShieldHandler.isObjectCrashing(SessionManager::class.java)) {
            // Throwables are handed to the crash guard here rather than propagating to whatever
            // fired the trigger.
            try {
                val eventsEnabled = appSettings != null && appSettings.h
                var setupEnabled = false
                // A failure while reading the setting leaves setupEnabled false, so the session
                // check is skipped but the method still completes.
                if (!CrashShieldHandler.isObjectCrashing(UserSettingsManager::class.java)) {
                    try {
                        // Initialization runs first so the setting is read after the manager has
                        // been set up.
                        UserSettingsManager.initializeIfNeeded()
                        setupEnabled = UserSettingsManager.setupEnabledSetting.getValue()
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, UserSettingsManager::class.java)
                    }
                }
                if (eventsEnabled && setupEnabled) {
                    SessionManager.checkSession(appId)
                }
            } catch (e: Throwable) {
                CrashShieldHandler.handleThrowable(e, SessionManager::class.java)
            }
        }
    }

    /**
     * Receiver must be an ElectionListBinding and callback a SearchFragment. The scroll listener
     * is reset before the new search so that paging starts over.
     */
    override fun onRefresh() {
        (receiver as ElectionListBinding).actionTop.run {
            // GONE also removes the control's layout space.
            visibility = View.GONE
            alpha = 0F
        }
        (callback as SearchFragment).scrollListener.value.reset()
        (callback as SearchFragment).requestSearch()
    }

    /**
     * Modes 0 and 1 notify a PlayerEventListener. Mode 2 passes an Exception to a static helper on
     * a_2, and any other mode passes Metadata to AnalyticsCollector.O.
     */
    override fun invoke(listener: Any?) {
        when (mode) {
            0 -> (listener as PlayerEventListener).onSessionError()
            1 -> (listener as PlayerEventListener).onReleased()
            2 -> com.applovin.exoplayer2.a.a_2.o(
                receiver as com.applovin.exoplayer2.a.b_2.a_2,
                callback as Exception,
                listener as com.applovin.exoplayer2.a.b_2
            )
            else -> AnalyticsCollector.O(
                receiver as AnalyticsListener.EventTime,
                callback as Metadata,
                listener as AnalyticsListener
            )
        }
    }
}
