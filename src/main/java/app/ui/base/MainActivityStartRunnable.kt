/*
 * Runnable that launches homeDailyDeeplinkCoroutine in the activity's lifecycle scope, so the
 * deeplink selection is cancelled along with the activity.
 */
package app.ui.base

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.telrenia.android.localnews.ui.MainActivity
import kotlinx.coroutines.launch

class MainActivityStartRunnable(private val view: View, private val activity: MainActivity) : Runnable
{
    override fun run() {
        activity.lifecycleScope.launch {
            homeDailyDeeplinkCoroutine(activity)
        }
    }
}
