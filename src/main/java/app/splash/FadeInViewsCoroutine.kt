/*
 * Reveals the splash views one at a time in list order, with each view fading in over
 * ANIMATION_DURATION ms and followed by a delay of the same length. The weather block is skipped
 * when its text is empty. The weather divider starts at zero horizontal scale and is driven by a
 * 0-to-1 animator through ActivityController, but only when the weather block is visible. Each of
 * the three title layouts is shown only if viewTitle has a string for its slot.
 */
package app.splash

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AlphaAnimation
import com.telrenia.android.localnews.ui.splash.BaseSplashActivity
import kotlinx.coroutines.delay
import com.telrenia.android.dailynews.databinding.ActivitySplashBinding

suspend fun fadeInViewsCoroutine(
    splashAnimationViews: java.util.ArrayList<android.view.View>,
    activity: BaseSplashActivity,
    splashBinding: ActivitySplashBinding,
    viewTitle: List<String>,
    ANIMATION_DURATION: Long
) {
    for (view in splashAnimationViews) {
        // 天气信息为空时跳过天气动画
        if (view == splashBinding.clWeather
            && splashBinding.tvWeather.text.isNullOrEmpty()
        ) {
            // Continuing here also skips the delay, so the next view starts at once.
            continue
        }
        if (view == splashBinding.weatherDivider) {
            // If the weather block is hidden, the divider is left alone and no time is spent on
            // it.
            if (splashBinding.clWeather.visibility == View.VISIBLE) {
                view.visibility = View.VISIBLE
                view.scaleX = 0f
                ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = ANIMATION_DURATION
                    addUpdateListener(ActivityController(view))
                    start()
                }
                delay(ANIMATION_DURATION)
            }
            continue
        }
        // Example: when viewTitle has two entries, titleLayout3 gets false and stays hidden.
        val titleSet: Boolean = when {
            view == splashBinding.titleLayout1 -> {
                if (viewTitle.isNotEmpty()) {
                    splashBinding.tvTitle1.setText(viewTitle[0])
                    true
                } else false
            }

            view == splashBinding.titleLayout2 -> {
                if (viewTitle.size > 1) {
                    splashBinding.tvTitle2.setText(viewTitle[1])
                    true
                } else false
            }

            view == splashBinding.titleLayout3 -> {
                if (viewTitle.size > 2) {
                    splashBinding.tvTitle3.setText(viewTitle[2])
                    true
                } else false
            }

            else -> true
        }
        if (titleSet) {
            view.visibility = View.VISIBLE
            AlphaAnimation(0f, 1f).apply {
                duration = ANIMATION_DURATION
                view.startAnimation(this)
            }
        }
        // This delay runs even when titleSet is false, so a hidden title slot still takes one full
        // ANIMATION_DURATION.
        delay(ANIMATION_DURATION)
    }
}
