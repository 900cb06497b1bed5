/*
 * On a new local news event, launches eventObserveLocalTabCoroutine in the activity's lifecycle
 * scope to update the local tab badge; the event itself is not read.
 */
package app.ui.base

import androidx.lifecycle.lifecycleScope
import com.telrenia.android.localnews.core.eventbus.NewLocalNewsEvent
import com.telrenia.android.localnews.ui.MainActivity
import kotlinx.coroutines.launch

class NewLocalNewsCallback(private val activity: MainActivity) : kotlin.jvm.functions.Function1<NewLocalNewsEvent, kotlin.Unit>
{
    override fun invoke(event: NewLocalNewsEvent) {
        activity.lifecycleScope.launch {
            eventObserveLocalTabCoroutine(activity)
        }
    }
}
