/*
 * Runs one of three deferred actions chosen by kind, casting target to the type that branch needs.
 */
package app.dispatch

import com.appsflyer.internal.AFd1fSDK
import com.telrenia.android.localnews.ui.comment.CommentListFragment

class DelayedTaskRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as androidx.media3.ui.c_2).p()
            1 -> AFd1fSDK.d(target as AFd1fSDK)
            else -> {
                val fragment = target as CommentListFragment
                // A missing helper turns the run into a no-op. Otherwise the helper opens with the
                // fragment's object type and news id after a 400 ms delay.
                val helper = fragment.commentActionHelper ?: return
                helper.open(
                    fragment.objType,
                    fragment.newsId,
                    delayMillis = 400L
                )
            }
        }
    }
}
