/*
 * Posts a SelectVideoTabDelayedTask for the event's newsId, with false, onto MainActivity's bottom
 * bar.
 */
package app.ui.base

import com.telrenia.android.localnews.core.eventbus.OpenMainVideoEvent
import com.telrenia.android.localnews.ui.MainActivity

fun mainVideoCoroutine(activity: MainActivity, event: OpenMainVideoEvent) {
    val newsId = event.newsId
    activity.binding.bottomBar.post(SelectVideoTabDelayedTask(activity, newsId, false))
}
