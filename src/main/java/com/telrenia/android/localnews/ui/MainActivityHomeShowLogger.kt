/*
 * Logs the OpenApp_Home_Show event only if the top activity is a MainActivity and this activity's
 * bottom bar has the news tab selected when it runs.
 */
package com.telrenia.android.localnews.ui

import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.AppLifecycleCallbacks
import app.news.util.Analytics

class MainActivityHomeShowLogger(private val activity: MainActivity) : Runnable {
    override fun run() {
        if (AppLifecycleCallbacks.topActivity is MainActivity) {
            val selectedItemId = activity.binding.bottomBar.selectedItemId
            if (selectedItemId == R.id.navigation_news) {
                Analytics.logEvent("OpenApp_Home_Show")
            }
        }
    }
}
