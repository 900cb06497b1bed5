/*
 * On any subscribe event, launches a coroutine in the activity's lifecycle scope that recreates
 * the activity; the event's contents are not read.
 */
package app.ui.base

import androidx.lifecycle.lifecycleScope
import com.telrenia.android.localnews.core.eventbus.SubscribeEvent
import com.telrenia.android.localnews.ui.MainActivity
import kotlinx.coroutines.launch

class SubscribeEventCallback(private val activity: MainActivity) : kotlin.jvm.functions.Function1<SubscribeEvent, kotlin.Unit>
{
    override fun invoke(event: SubscribeEvent) {
        activity.lifecycleScope.launch {
            recreateActivityCoroutine(activity)
        }
    }
}
