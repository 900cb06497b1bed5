/*
 * Runs when the video pager settles on a position. It records the switch time, then starts
 * playback directly or first shows a VIP guide or an interstitial ad dialog, and finally pauses
 * the items on either side. It shares state with the fragment (lastPosition, forceCheck,
 * skipAdCheck) and with a switch count on BaseVideoFragment that it increments and caps. When a
 * dialog is shown, notifyPlay is not called here, and the dialog's callback is given the position
 * instead.
 */
package ui.home.video

import ads.novamob.NovamobAdUtil
import api.UserSession
import app.ad.AdHelper
import app.dialog.LoadVideoInsertDialog
import app.dialog.VipGuideDialog
import app.news.util.Analytics
import app.task2.TaskEvent
import app.task2.updateTaskItem
import kotlin.math.abs

class VideoPageSwitchTask(
    val fragment: BaseVideoFragment,
    val position: Int
) : Runnable {
    override fun run() {
        try {
            // Stored in whole seconds.
            fragment.lastSwitchTime = System.currentTimeMillis() / 1000

            // This is a one-shot flag: it is cleared, and playback starts at once without
            // counting, guides or ads.
            if (fragment.skipAdCheck) {
                fragment.skipAdCheck = false
                fragment.videoAdapter.notifyPlay(position)
            } else {
                // A switch is counted only on a real position change, unless a forced check is
                // pending.
                if (position != fragment.lastPosition || fragment.forceCheck) {
                    BaseVideoFragment.switchCount++
                }
                // This is true only for a one-step move from a known page with no forced check;
                // for example, 4 to 5 qualifies, but 4 to 6, or a first show from -1, does not.
                val neibor =
                    abs(position - fragment.lastPosition) == 1 && fragment.lastPosition != -1 && !fragment.forceCheck
                fragment.currentNews?.run {
                    updateTaskItem(TaskEvent.WATCH_VIDEO, newsId)
                }
                // forceCheck is consumed here, so it affects only this switch.
                fragment.forceCheck = false
                var vipGuide = false
                val isVip = UserSession.isVip()
                // After several swipes to a neighbouring page, non-VIP users may get the VIP guide
                if (neibor && BaseVideoFragment.switchCount > 5 && !isVip) {
                    vipGuide = VipGuideDialog.showIfNeeded(
                        fragment.childFragmentManager,
                        VipGuideCallback(fragment, position)
                    )
                    if (vipGuide) {
                        fragment.videoAdapter.autoPlayEnabled = true
                        // Once a guide is shown, the count is capped at 6, so the ad branch below
                        // (more than 7) needs at least two more neighbouring switches.
                        if (BaseVideoFragment.switchCount > 6) {
                            BaseVideoFragment.switchCount = 6
                        }
                    }
                }
                // After a guide is shown, the count is at most 6, so this branch is skipped, and
                // because vipGuide is true, the play call below is skipped too.
                if (neibor && BaseVideoFragment.switchCount > 7 && !AdHelper.isAdBlocked()) {
                    // If an interstitial is ready, a loading dialog is shown. Otherwise the missed
                    // showing is recorded and logged, and playback starts directly.
                    if (NovamobAdUtil.interstitialExit.isReady() != null) {
                        LoadVideoInsertDialog().show(
                            fragment.childFragmentManager,
                            InsertDialogCallback(fragment, position)
                        )
                    } else {
                        NovamobAdUtil.interstitialExit.shouldShow("VideoDetails")
                        Analytics.tracker.logEvent(
                            "Sum_InterstitialAd_Should_Show",
                            "Location",
                            "VideoDetails"
                        )
                        fragment.videoAdapter.notifyPlay(position)
                    }
                } else if (!vipGuide) {
                    fragment.videoAdapter.notifyPlay(position)
                }
            }
            // This is updated on every path, including the skip path, so the next run compares
            // against this page.
            fragment.lastPosition = position
            // Pause the neighbouring items
            var pauseTarget = position - 1
            // The bounds checks keep both pause calls inside the adapter's list; for example,
            // position 0 pauses only item 1.
            if (pauseTarget >= 0) {
                fragment.videoAdapter.notifyItemChanged(pauseTarget, fragment.videoAdapter.payloadPause)
            }
            pauseTarget = position + 1
            if (pauseTarget <= fragment.videoAdapter.items.size - 1) {
                fragment.videoAdapter.notifyItemChanged(pauseTarget, fragment.videoAdapter.payloadPause)
            }
        } catch (t: Throwable) {
            // Any failure is only printed, and the remaining steps of this run are skipped.
            t.printStackTrace()
        }
    }
}
