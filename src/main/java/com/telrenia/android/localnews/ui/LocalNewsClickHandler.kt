/*
 * Reacts to a news click by calling MainActivity.onForyouTabShown, but only while the activity is
 * resumed and the local tab is the current tab; otherwise it returns without effect.
 */
package com.telrenia.android.localnews.ui

import androidx.lifecycle.Lifecycle
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telrenia.android.localnews.model.News
import app.home.LocalFragment
import java.util.Objects

class LocalNewsClickHandler(private val activity: MainActivity) :
    (News) -> Unit {

    override fun invoke(news: News) {
        // Leaves early unless the lifecycle is at least RESUMED, so clicks delivered while paused,
        // stopped or destroyed change nothing.
        if (!activity.lifecycle.currentState
                .isAtLeast(Lifecycle.State.RESUMED) || (activity.lifecycle.currentState === Lifecycle.State.DESTROYED)
        ) {
            return
        }
        // Runs only on the local tab. Any throwable is reported to Crashlytics instead of being
        // rethrown, so onForyouTabShown still runs.
        if (MainActivity.currentTag == LocalFragment::class.java.name) {
            try {
                Objects.requireNonNull(activity)
            } catch (e: Throwable) {
                try {
                    FirebaseCrashlytics.getInstance()
                        .recordException(e)
                } catch (e: Exception) {
                    e.toString()
                }
            }
            activity.onForyouTabShown()
        }
    }
}
