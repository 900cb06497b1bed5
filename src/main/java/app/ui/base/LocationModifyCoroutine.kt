/*
 * Resets the me badge with updateMeBadge(0) only when the event's isFromLocal() is false.
 */
package app.ui.base

import com.telrenia.android.localnews.core.eventbus.LocationModifyOpenEvent
import com.telrenia.android.localnews.ui.MainActivity

suspend fun locationModifyCoroutine(event: LocationModifyOpenEvent, activity: MainActivity)
{
    if (!event.isFromLocal()) {
        activity.updateMeBadge(0)
    }
}
