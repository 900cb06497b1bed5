/*
 * Runs mainVideoCoroutine for each OpenMainVideoEvent in the activity's lifecycleScope. The work
 * is cancelled when the activity is destroyed, and invoke returns without waiting for it.
 */
package app.ui.base

import androidx.lifecycle.lifecycleScope
import com.telrenia.android.localnews.core.eventbus.OpenMainVideoEvent
import com.telrenia.android.localnews.ui.MainActivity
import kotlinx.coroutines.launch

/** OpenMainVideoEvent 事件处理器。 */
class MainVideoEventHandler(val activity: MainActivity) : (OpenMainVideoEvent) -> Unit {
    override fun invoke(event: OpenMainVideoEvent) {
        activity.lifecycleScope.launch {
            mainVideoCoroutine(activity, event)
        }
    }
}
