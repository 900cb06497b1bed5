/*
 * Keeps the two top-slot placements. showNativeBanner records a chance to show for the position
 * and then renders the native ad into the container.
 */
package adplatform

import android.view.ViewGroup
import ads.AdPlacement
import app.ad.AdEventListener
import com.optimobi.ads.optAdApi.renderview.IRenderView

/** The news-detail top slot: a banner placement and a native-banner one. */
object AdCenter {
    val banner = AdPlacement("Banner_Detail")
    val nativeBanner = AdPlacement("Native_Banner_Detail")

    fun showNativeBanner(container: ViewGroup, position: String, layoutResId: Int, listener: AdEventListener): IRenderView? {
        // The chance is counted even when show returns null.
        nativeBanner.shouldShow(position)
        return nativeBanner.show(container, position, layoutResId, listener)
    }
}
