/*
 * Handles a rewarded ad launched from an AdBlockDialog. onAdReward sets the shared rewardState
 * flag when coins exceed zero, and onAdClose reads it, so a reward must arrive before close to
 * count. A rewarded close records the block time and toasts the remaining minutes, an unrewarded
 * one reopens a new AdBlockDialog, and a failed one toasts a failure.
 */
package app.dialog

import androidx.fragment.app.FragmentActivity
import app.ad.AdEventListener
import app.ad.AdHelper
import app.news.util.Analytics
import app.news.util.showToast
import app.ui.base.Dismissible
import com.telrenia.android.dailynews.R
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import kotlin.jvm.internal.Ref

class RewardAdCallback(
    val activity: FragmentActivity,
    val rewardState: Ref.BooleanRef,
    val fragment: AdBlockDialog
) : AdEventListener {

    override fun onAdReward(info: OptAdInfo?, coins: Int) {
        rewardState.element = coins > 0
    }

    override fun onAdClose(success: Boolean) {
        if (!success) {
            showToast(activity.getString(R.string.App_Common_Action_Fail))
        } else {
            if (rewardState.element) {
                Analytics.logAdEvent("Ad_Reward")
                val adHelper = AdHelper
                adHelper.recordRewardBlockTime()
                val content = adHelper.getRewardBlockRemainingMinutes()
                showToast(activity.getString(R.string.App_Subscribe_Content17, content))
            } else {
                // No dialog is reopened if the fragment is no longer attached to an activity.
                fragment.activity?.let {
                    AdBlockDialog().show(it.supportFragmentManager, EmptyDismissListener())
                }
            }
        }
        // Runs after every branch, so the source dialog closes whatever the outcome.
        fragment.dismissDialog()
    }

    override fun onAdPrepare() {}

    override fun onAdShow(code: Int, value: Double) {}

    override fun onAdClick(code: Int, value: Double) {}

    class EmptyDismissListener : Dismissible {
        override fun dismiss() = Unit
    }

}
