/*
 * Runs one deferred action per kind. Kind 1 reflows a WrapLayoutState's children between a primary
 * row and an overflow row so that the primary row fits the container's inner width. The last kind
 * reports an ad waterfall result to its listener. The remaining kinds delegate to helpers on their
 * targets or set the located city text.
 */
package app.dispatch

import adpool.PooledAd
import ads.WaterfallLoader
import android.view.View
import com.amazon.device.ads.DTBAdMRAIDBannerController
import com.amazon.device.ads.DTBInterstitialActivity
import com.optimobi.ads.optAdApi.bean.OptAdError
import com.optimobi.ads.optAdApi.bean.OptAdErrorEnum
import com.optimobi.ads.optAdApi.bean.OptStatus
import com.telrenia.android.dailynews.databinding.LocationGuideBinding
import location.CityLocator

class TaskRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as androidx.media3.ui.b_2).h(false)
            1 -> {
                val state = target as WrapLayoutState
                // Both rows are required; if either is null the reflow is skipped.
                val primary = state.primaryRow ?: return
                val overflow = state.overflowRow ?: return
                // Inner width excludes horizontal padding, because children can only occupy that
                // space.
                val width = state.container.width - state.container.paddingLeft - state.container.paddingRight
                // Pull every overflowed child back into the primary row before measuring again
                while (overflow.childCount > 1) {
                    // The loop leaves the overflow row's last child in place, so childCount - 2 is
                    // the last child that can move. Inserting each one at index 0 keeps the order.
                    // For example, overflow [A, B, X] moves B and then A, so primary starts A, B.
                    val lastIndex = overflow.childCount - 2
                    val child = overflow.getChildAt(lastIndex)
                    overflow.removeViewAt(lastIndex)
                    primary.addView(child, 0)
                }
                state.moreView?.visibility = View.GONE
                var occupiedWidth = WrapLayoutState.measureWidth(state.toggleView)
                // Primary's last child is excluded from both the width sum and the move loop, so
                // it always stays. toggleView's width is counted instead.
                val childCount = primary.childCount - 1
                for (index in 0 until childCount) {
                    occupiedWidth += WrapLayoutState.measureWidth(primary.getChildAt(index))
                }
                // For example, with width 300, toggle 40, three children of 100 and a more view of
                // 30, the total is 370. Removing one child leaves 270, which fits, so one child
                // moves.
                if (occupiedWidth > width) {
                    state.moreView?.let {
                        it.visibility = View.VISIBLE
                        occupiedWidth += WrapLayoutState.measureWidth(it)
                    }
                    val removedViews = mutableListOf<View>()
                    for (index in 0 until childCount) {
                        val child = primary.getChildAt(index)
                        occupiedWidth -= WrapLayoutState.measureWidth(child)
                        removedViews.add(child)
                        if (occupiedWidth <= width) break
                    }
                    if (removedViews.isNotEmpty()) {
                        // The views are detached from primary before being added to overflow,
                        // since a View can have only one parent. Each is inserted before
                        // overflow's last child, which keeps their order.
                        primary.removeViews(0, removedViews.size)
                        for (index in removedViews.indices) {
                            overflow.addView(removedViews[index], overflow.childCount - 1)
                        }
                    }
                } else {
                    // When everything fits, a visible expand view is faded out.
                    state.expandView?.let {
                        // The fade-out is not restarted if it is already running. The fade-in is
                        // cancelled first so the two don't both drive the view.
                        if (it.visibility == View.VISIBLE && !state.fadeOutAnimator.isStarted) {
                            state.fadeInAnimator.cancel()
                            state.fadeOutAnimator.start()
                        }
                    }
                }
            }
            2 -> DTBAdMRAIDBannerController.o(target as DTBAdMRAIDBannerController)
            3 -> DTBInterstitialActivity.a(target as DTBInterstitialActivity)
            4 -> com.applovin.exoplayer2.m.a.i_2.a(target as com.applovin.exoplayer2.m.a.i_2)
            5 -> {
                val locatedCity = CityLocator.currentLocation()
                (target as LocationGuideBinding).tvLocation.text = locatedCity
            }
            else -> {
                val entity = target as WaterfallLoader
                // Only the first pooled ad's info is reported. If there is no listener, the result
                // is dropped either way.
                val videoList = entity.adPool().getAds(entity.placementId)
                if (videoList.size != 0) {
                    val video = videoList[0] as PooledAd
                    val t = video.source.adInfo
                    if (entity.loadListener != null) entity.loadListener!!.onAdLoadEnd(OptStatus.STATUS_SUCCESS, t, null)
                } else {
                    if (entity.loadListener != null) {
                        // An empty pool reports failure with the waterfall no-ad error code and
                        // message.
                        val errorEnum = OptAdErrorEnum.ERROR_LOAD_WF_NO_AD
                        entity.loadListener!!.onAdLoadEnd(OptStatus.STATUS_FAILED, null, OptAdError(errorEnum.code, 0, errorEnum.msg))
                    }
                }
            }
        }
    }
}
