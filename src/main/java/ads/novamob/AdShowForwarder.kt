/*
 * Bridges optAdApi show callbacks to the app's AdEventListener, passing the ad's platform id and
 * eCPM. Revenue reaches AdRevenueReporter by two paths, a successful show and an AdMob ping-back.
 */
package ads.novamob

import app.ad.AdEventListener
import kotlin.jvm.internal.Ref.ObjectRef
import com.optimobi.ads.optAdApi.bean.OptAdError
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import com.optimobi.ads.optAdApi.listener.OptAdShowListener
import com.optimobi.ads.optAdApi.renderview.IRenderView

/**
 * Forwards the show events of an ad to an [AdEventListener] and reports
 * the ad's revenue through [AdRevenueReporter].
 */
internal class AdShowForwarder(
    private val delegate: AdEventListener,
    private val renderViewRef: ObjectRef<IRenderView?>,
) : OptAdShowListener {
    override fun onAdClicked(info: OptAdInfo?) {
        // If info is null, the listener gets platform id -1 and eCPM 0.0. The view closed next is
        // whatever the shared reference holds at click time.
        delegate.onAdClick(info?.platformId ?: -1, info?.ecpm ?: 0.0)
        // A clicked ad closes its rendered view
        renderViewRef.element?.forceClose()
        renderViewRef.element.toString()
    }

    override fun onAdShowSuccess(info: OptAdInfo?) {
        delegate.onAdShow(info?.platformId ?: -1, info?.ecpm ?: 0.0)
        // A show reports revenue with flag false and only for non-null info, while the ping-back
        // passes true even for null info.
        if (info != null) {
            AdRevenueReporter.reportRevenue(info, false)
        }
    }

    override fun onAdClose(info: OptAdInfo?) {
        // True marks a normal close, and a failed show reports the same close event with false.
        delegate.onAdClose(true)
    }

    override fun onAdReward(info: OptAdInfo?, amount: Int) {
        delegate.onAdReward(info, amount)
    }

    override fun onAdShowFailed(info: OptAdInfo?, e: OptAdError?) {
        delegate.onAdClose(false)
    }

    override fun onAdmobPingBack(info: OptAdInfo?) {
        AdRevenueReporter.reportRevenue(info, true)
    }
}
