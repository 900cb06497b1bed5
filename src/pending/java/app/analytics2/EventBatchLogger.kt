/*
 * Two-argument callback that ignores the name and, through the Facebook SDK's Utility, runs an
 * AdsAndRecyclerRunnable off the UI thread, built from the value, the events list and 4.
 */
package app.analytics2

import app.dispatch2.AdsAndRecyclerRunnable
import com.facebook.internal.Utility
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

class EventBatchLogger(private val events: List<Map<String, Any>>) : Lambda<Unit>(2), Function2<String, Int, Unit> {
    override fun invoke(name: String, value: Int) {
        Utility.runOnNonUiThread(AdsAndRecyclerRunnable(value, events, 4))
    }
}
