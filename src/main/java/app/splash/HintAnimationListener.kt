/*
 * Loops the hint animation set: when the listened-to animation ends, the set restarts two seconds
 * later unless the activity's language menu is open.
 */
package app.splash

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import androidx.lifecycle.lifecycleScope
import com.telrenia.android.localnews.ui.splash.NewGuideLocationActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HintAnimationListener(private val activity: NewGuideLocationActivity, private val animatorSet: AnimatorSet) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        if (!activity.languageMenuOpened) {
            // A pending restart is cancelled along with the activity's lifecycleScope.
            activity.lifecycleScope.launch {
                delay(2000)
                animatorSet.start()
            }
        }
    }
}
