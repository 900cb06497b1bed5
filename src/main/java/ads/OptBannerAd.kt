package ads

import com.optimobi.ads.optAdApi.renderview.IRenderView

/** A banner rendered by the SDK. */
class OptBannerAd(private val renderView: IRenderView) : BannerAd {
    override fun destroy() = renderView.destroy()
}
