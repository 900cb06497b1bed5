/*
 * Shows the activity's next queued popup, but only while the activity is neither finishing nor
 * destroyed.
 */
package app.ui.base

import com.telrenia.android.localnews.ui.MainActivity

suspend fun addDialogsCoroutine(activity: MainActivity)
{
    Thread.currentThread().name

    if (!activity.isFinishing && !activity.isDestroyed) {
        activity.popupQueue.showNext()
    }
}
