/*
 * Receives ad load callbacks from the optAdApi loader. Only the first-load and load-end callbacks
 * touch their arguments: they read the ad's main info, and at load end also the status name and
 * error codes. The instance-level end and concurrency callbacks do nothing.
 */
package ads.novamob

import com.optimobi.ads.optAdApi.bean.OptAdError
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import com.optimobi.ads.optAdApi.bean.OptStatus
import com.optimobi.ads.optAdApi.listener.OptAdLoadExListener

internal class AdLoadLogger : OptAdLoadExListener {
    override fun onInstanceLoadEnd(status: OptStatus?, info: OptAdInfo?, e: OptAdError?) {}

    override fun onAdLoadFirst(info: OptAdInfo?) {
        info?.getMainInfo()
    }

    override fun onAdLoadEnd(status: OptStatus?, info: OptAdInfo?, e: OptAdError?) {
        status?.name
        info?.getMainInfo()
        e?.errorCode
        e?.errorMsg
        e?.thirdErrorCode
    }

    override fun cannotConcurrencyLoadByPlacementIsLoading() {}
}
