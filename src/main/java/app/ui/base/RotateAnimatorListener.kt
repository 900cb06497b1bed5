package app.ui.base

import android.animation.ValueAnimator
import com.telrenia.android.localnews.ui.MainActivity

/** ValueAnimator 更新监听：按动画值旋转恢复图标。 */
class RotateAnimatorListener(val activity: MainActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        activity.run {
            // The animator must produce Float values. The modulo keeps rotation within 0–360, so
            // 725 becomes 5.
            val rotationDegree = animation.animatedValue as Float
            recoveryIcon?.run {
                // rotate redraws the drawable with the new rotation. Nothing happens while
                // recoveryIcon is null.
                rotate(rotationDegree % 360)
            }
        }
    }
}
