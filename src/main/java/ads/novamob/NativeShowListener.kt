package ads.novamob

import android.view.View
import android.view.ViewGroup
import app.ad.AdEventListener
import com.optimobi.ads.optAdApi.bean.OptAdInfo

/**
 * Hands a native ad's events to the app's listener. The container holds the ad rendered with
 * layoutResId; when the ad closes it is emptied and hidden.
 */
internal class NativeShowListener(
    private val listener: AdEventListener,
    private val positionId: String,
    private val container: ViewGroup,
    private val layoutResId: Int,
) : AdEventListener {
    override fun onAdPrepare() = listener.onAdPrepare()

    override fun onAdShow(platformId: Int, ecpm: Double) = listener.onAdShow(platformId, ecpm)

    override fun onAdClose(didShow: Boolean) {
        container.removeAllViews()
        container.visibility = View.GONE
        listener.onAdClose(didShow)
    }

    override fun onAdClick(platformId: Int, ecpm: Double) = listener.onAdClick(platformId, ecpm)

    override fun onAdReward(info: OptAdInfo?, amount: Int) = listener.onAdReward(info, amount)
}
