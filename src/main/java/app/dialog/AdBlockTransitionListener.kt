/*
 * Makes a MotionLayout transition loop without end. When the layout reaches its end state,
 * resetting to the start and running to the end again are posted to the view's queue rather than
 * done inside the callback. The other three callbacks do nothing.
 */
package app.dialog

import androidx.constraintlayout.motion.widget.MotionLayout

class AdBlockTransitionListener : MotionLayout.TransitionListener {
    override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
    }

    override fun onTransitionCompleted(layout: MotionLayout?, state: Int) {
        if (layout != null && state == layout.endState) {
            layout.post {
                // Progress 0 puts the layout at the start of its transition before it runs again.
                layout.progress = 0.0f
                layout.transitionToEnd()
            }
        }
    }

    override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
    }

    override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {
    }
}
