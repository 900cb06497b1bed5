package app.dialog

import androidx.constraintlayout.motion.widget.MotionLayout
import app.runnables.TaskRunner

class AdBlockTransitionListener : MotionLayout.h_2 {
    override fun a() {
    }

    /**
     * Once the motion reaches its end state, a follow-up task is posted to the same layout.
     */
    override fun b(layout: MotionLayout?, state: Int) {
        if (layout != null && state == layout.endState) {
            layout.post(TaskRunner(layout, 8))
        }
    }

    override fun c() {
    }

    override fun d() {
    }
}
