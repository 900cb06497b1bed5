/*
 * Listener for a rewarded ad launched from an AdBlockDialog. onAdReward stores whether a reward
 * was granted in the shared BooleanRef, and onAdClose reads it: failure shows an error toast, a
 * reward counts the use, records the block time and toasts the remaining minutes, and no reward
 * opens a fresh AdBlockDialog.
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

class RewardAdHandler(
    private val activity: FragmentActivity,
    private val rewardState: Ref.BooleanRef,
    private val mainFragment: AdBlockDialog
) : AdEventListener {

    override fun onAdClose(isSuccess: Boolean) {
        if (!isSuccess) {
            showToast(activity.getString(R.string.App_Common_Action_Fail))
        } else if (rewardState.element) {
            Analytics.reportEvent("Ad_Reward")
            AdBlockDialog.incrementRewardUsedTime()
            val adHelper = AdHelper
            adHelper.recordRewardBlockTime()
            showToast(
                activity.getString(
                    R.string.App_Subscribe_Content17,
                    adHelper.getRewardBlockRemainingMinutes()
                )
            )
        } else {
            // The ad finished without granting a reward.
            mainFragment.activity?.let { act ->
                AdBlockDialog().show(
                    act.supportFragmentManager,
                    object : Dismissible {
                        override fun dismiss() {}
                    }
                )
            }
        }
        // Runs on every branch, so the originating dialog closes even when a replacement is shown.
        mainFragment.dismissDialog()
    }

    override fun onAdReward(optAdInfo: OptAdInfo, amount: Int) {
        // An amount of 0 leaves the flag false, so onAdClose reopens the dialog instead of
        // granting.
        rewardState.element = amount > 0
    }

    override fun onAdPrepare() {}
    override fun onAdShow(status: Int, rate: Double) {}
    override fun onAdClick(adType: Int, status: Double) {}
}
