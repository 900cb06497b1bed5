package common

import android.app.Activity
import app.ad.AdEventListener
import app.task2.TaskEvent
import app.task2.updateTaskItem
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import reward.RewardFlag

/**
 * The task centre's "watch an ad" listener: a reward marks [flag], and closing a rewarded ad
 * counts the WATCH_AD task. Waits here until the task requests (TaskReqKt) compile.
 */
class RewardAdListener(private val activity: Activity, private val flag: RewardFlag) : AdEventListener {
    override fun onAdPrepare() {}

    override fun onAdShow(platformId: Int, ecpm: Double) {}

    override fun onAdClick(platformId: Int, ecpm: Double) {}

    override fun onAdReward(info: OptAdInfo?, amount: Int) {
        flag.rewarded = true
    }

    override fun onAdClose(didShow: Boolean) {
        if (flag.rewarded && !activity.isFinishing) updateTaskItem(TaskEvent.WATCH_AD, System.currentTimeMillis())
    }
}
