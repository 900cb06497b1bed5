/*
 * For kind 0, applies a player layout's progress state to its views. Other kinds close a query
 * delegate, call into ad classes or show the current city name.
 */
package app.dispatch

import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.media3.ui.b_2
import app.tasks2.QueryHolder
import com.amazon.device.ads.DTBAdMRAIDBannerController
import com.amazon.device.ads.DTBAdRequest
import com.telrenia.android.dailynews.databinding.LocationGuideBinding
import location.CityLocator

class ViewUpdateTask(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val state = target as WrapLayoutState
                state.controllerView?.run { isInvisible = !state.showProgress }
                state.timeBar?.let { timeBar ->
                    val timeBarMinHeight = state.context.resources
                        .getDimensionPixelSize(R.dimen.exo_styled_progress_margin_bottom)
                    (timeBar.layoutParams as ViewGroup.MarginLayoutParams?)?.let { layoutParams ->
                        layoutParams.bottomMargin = if (state.showProgress) 0 else timeBarMinHeight
                        // Assigning layoutParams back makes the view request a new layout, which
                        // editing them in place alone would not do.
                        timeBar.layoutParams = layoutParams
                    }
                    (timeBar as? b_2)?.run {
                        // showProgress is checked before mode, so mode matters only when progress
                        // is hidden, and mode 3 leaves the bar untouched.
                        if (state.showProgress) {
                            d(true)
                        } else if (state.mode == 1) {
                            d(false)
                        } else if (state.mode != 3) {
                            if (l0.isStarted) l0.cancel()
                            n0 = false
                            m0 = 1f
                            invalidate(n)
                        }
                    }
                }
                // A view is hidden only when progress shows and shouldHide accepts it. For
                // example, with showProgress false, every view becomes visible.
                state.hiddenViews.forEach { view -> view.isInvisible = state.showProgress && state.shouldHide(view) }
            }
            1 -> (target as QueryHolder).delegate.close()
            2 -> DTBAdMRAIDBannerController.p(target as DTBAdMRAIDBannerController)
            3 -> DTBAdRequest.c(target as DTBAdRequest)
            else -> (target as LocationGuideBinding).textView?.text = CityLocator.currentCityName()
        }
    }
}
