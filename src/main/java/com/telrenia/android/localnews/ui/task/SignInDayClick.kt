/*
 * Click handler for a sign-in day card. It logs the click with a one-based day number, then
 * launches a coroutine that passes the card's views and reward to doSignIn on the activity.
 */
package com.telrenia.android.localnews.ui.task

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.news.util.Analytics
import app.task2.doSignIn
import kotlinx.coroutines.launch

private class SignInDayClick(
    private val day: Int,
    private val activity: TaskActivity,
    private val dayLayout: ConstraintLayout,
    private val rewardText: TextView,
    private val lightImage: ImageView,
    private val checkView: View,
    private val dayLabel: TextView,
    private val dayIcon: ImageView,
    private val reward: Int,
) : (View) -> Unit {
    override fun invoke(it: View) {
        Analytics.tracker.logEvent(
            "TaskCenter_CheckIn_Click",
            "Day",
            (day + 1).toString()
        )
        // Launched in the activity's lifecycleScope, so invoke returns at once and the sign-in
        // work is cancelled if the activity is destroyed.
        activity.lifecycleScope.launch {
            activity.doSignIn(day, dayLayout, rewardText, lightImage, checkView, dayLabel, dayIcon, reward)
        }
    }
}
