package manager

import android.app.Activity
import java.lang.ref.WeakReference
import java.util.Stack

/**
 * The first-run guide's screens, held weakly: the main screen finishes the one still open behind
 * it on the way out.
 */
class ActivityStack private constructor() {
    var activities: Stack<WeakReference<Activity>> = Stack()

    companion object {
        private val instance = ActivityStack()

        @JvmStatic
        fun getInstance(): ActivityStack = instance
    }
}
