package ads

import com.optimobi.ads.optAdApi.renderview.IRenderView

/** A native ad rendered as the top banner. */
class NativeBannerAd(private val renderView: IRenderView) : BannerAd {
    override fun destroy() = renderView.destroy()
}
