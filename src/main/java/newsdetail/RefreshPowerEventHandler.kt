/*
 * Recreates the detail activity when a power-refresh event arrives, launching in the activity's
 * lifecycle scope; the event's contents are never read.
 */
package newsdetail

import androidx.lifecycle.lifecycleScope
import com.telrenia.android.localnews.core.eventbus.RefreshPowerEvent
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity
import kotlinx.coroutines.launch

class RefreshPowerEventHandler(private val activity: NewsDetailActivity) :
    ((RefreshPowerEvent) -> Unit) {
    override fun invoke(event: RefreshPowerEvent) {
        activity.lifecycleScope.launch {
            activity.recreate()
        }
    }
}
