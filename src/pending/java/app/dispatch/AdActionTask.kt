/*
 * Runs one action on a single target, chosen by kind, and casts target to the type that kind
 * expects, so a mismatched pair throws ClassCastException. Kind 0 starts an animator, kind 4
 * finishes a motion transition, and any kind above 4 or below 0 reports a failed load.
 */
package app.dispatch

import ads.AdLoader
import androidx.appcompat.widget.b1_2
import com.applovin.exoplayer2.a.a_2
import com.appsflyer.AFLogger
import com.appsflyer.internal.AFg1mSDK
import com.optimobi.ads.optAdApi.bean.OptAdError
import com.optimobi.ads.optAdApi.bean.OptAdErrorEnum
import com.optimobi.ads.optAdApi.bean.OptStatus
import com.telrenia.android.dailynews.databinding.DialogAdBlockadsBinding

class AdActionTask(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as WrapLayoutState).animator.start()
            1 -> {
                b1_2.c(target)
                // The captured receiver is always null here, so this branch always fails.
                throw NullPointerException()
            }
            2 -> a_2.b0(target as a_2)
            3 -> AFLogger.c(target as Array<AFg1mSDK>)
            4 -> (target as DialogAdBlockadsBinding).motionSub.transitionToEnd()
            else -> with(target as AdLoader) {
                // With no listener set, nothing is reported.
                loadListener?.onAdLoadEnd(OptStatus.STATUS_FAILED, null,
                    OptAdError(OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.code, 0, OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.msg)
                )
            }
        }
    }
}
