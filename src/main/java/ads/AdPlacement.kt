package ads

import android.app.Activity
import android.view.ViewGroup
import app.ad.AdEventListener
import ads.novamob.AdShowForwarder
import com.optimobi.ads.optAdApi.OptAdSdk
import com.optimobi.ads.optAdApi.listener.OptAdLoadListener
import com.optimobi.ads.optAdApi.renderview.IRenderView
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * One ad placement of the mediation SDK, by the id its ad configuration knows it under. Loading,
 * readiness and showing are the SDK's; the app's listeners hear the show through AdShowForwarder.
 */
class AdPlacement(@JvmField val placementId: String) {

    fun getPlacementId(): String = placementId

    /** autoLoad asks the SDK to load again by itself after each show. */
    fun loadAd(autoLoad: Boolean, listener: OptAdLoadListener?) {
        OptAdSdk.loadAd(placementId, listener)
        if (!autoLoad) OptAdSdk.stopAutoLoad(placementId)
    }

    /** The ad the placement could show now, or null (typed as the SDK gives it). */
    fun isReady() = OptAdSdk.getReadyAdInfo(placementId)

    /** Whether the last load has ended, with or without an ad. */
    fun isLoadComplete(): Boolean = OptAdSdk.isLoadComplete(placementId)

    /** Counts a chance to show at this position, shown or not. */
    fun shouldShow(position: String) {
        OptAdSdk.shouldShow(placementId, position)
    }

    fun stopAutoLoad() {
        OptAdSdk.stopAutoLoad(placementId)
    }

    /** A full-screen show; false when nothing could be shown. */
    fun show(activity: Activity, position: String, listener: AdEventListener): Boolean {
        val renderView = ObjectRef<IRenderView?>()
        return OptAdSdk.show(activity, placementId, position, AdShowForwarder(listener, renderView))
    }

    /** Renders the ad into the container with the given native layout; null when none is ready. */
    fun show(container: ViewGroup, position: String, layoutResId: Int, listener: AdEventListener): IRenderView? {
        val renderView = ObjectRef<IRenderView?>()
        renderView.element = OptAdSdk.showNative(container, placementId, position, layoutResId, AdShowForwarder(listener, renderView))
        return renderView.element
    }

    /** Renders a banner into the container on the given background colour; null when none is ready. */
    fun show(container: ViewGroup, backgroundColor: Int, position: String, listener: AdEventListener): IRenderView? {
        val renderView = ObjectRef<IRenderView?>()
        renderView.element = OptAdSdk.showBanner(container, placementId, position, backgroundColor, AdShowForwarder(listener, renderView))
        return renderView.element
    }
}
