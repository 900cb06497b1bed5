/*
 * Handles picks from the notice screen's pop-up menu. Clean starts a clearing coroutine on the
 * child fragment shown by the current tab of NoticeFragment. PushSettings logs an analytics event
 * and opens the notification settings screen. Any other item does nothing.
 */
package com.telrenia.android.localnews.ui.home

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.telrenia.android.localnews.ui.settings.NewsNotificationSettingsActivity
import app.home.notice.CleanNewsCoroutine
import app.home.notice.CleanPushNewsCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.news.util.Analytics
import ui.pop.PopMenuItem

class MenuClickHandler(private val activity: FragmentActivity, private val fragment: NoticeFragment) :
    Function1<PopMenuItem, Unit> {

    override fun invoke(item: PopMenuItem) {
        when (item) {
            PopMenuItem.Clean -> {
                // Only tab indexes 0 and 1 have a clean action; any other index leaves the menu
                // pick without effect.
                when (fragment.tabIndex) {
                    0 -> {
                        val f = fragment.newsFragment
                        // The coroutine runs on the IO dispatcher in the child fragment's own
                        // lifecycle scope, so it is cancelled if that fragment is destroyed.
                        f.lifecycleScope.launch(Dispatchers.IO) {
                            CleanPushNewsCoroutine(f)
                        }
                    }
                    1 -> {
                        val f = fragment.noticeVideoFragment
                        f.lifecycleScope.launch(Dispatchers.IO) {
                            CleanNewsCoroutine(f)
                        }
                    }
                }

            }
            PopMenuItem.PushSettings -> {
                Analytics.tracker.logEvent("Notify_NotificaionSetting_Click")
                NewsNotificationSettingsActivity.start(activity, "Notify")
            }
            else -> {
            }
        }
    }
}
