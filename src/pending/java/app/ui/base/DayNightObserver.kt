/*
 * Runs dayNightRestoreCoroutine for each DayNightEvent in MainActivity's lifecycleScope, so invoke
 * returns at once and the work is cancelled if the activity is destroyed.
 */
package app.ui.base

import androidx.lifecycle.lifecycleScope
import com.telrenia.android.localnews.core.eventbus.DayNightEvent
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.dayNightRestoreCoroutine
import kotlinx.coroutines.launch

class DayNightObserver(private val activity: MainActivity) : (DayNightEvent) -> Unit {
    override fun invoke(event: DayNightEvent) {
        activity.lifecycleScope.launch {
            dayNightRestoreCoroutine(event)
        }
    }
}
