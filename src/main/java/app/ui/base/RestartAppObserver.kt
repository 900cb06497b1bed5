/*
 * Restarts the app on a RestartAppCommand. It finishes MainActivity, starts the package's launch
 * intent with CLEAR_TOP and kills the current process. Separately, it schedules a switch of the
 * bottom bar to the news tab.
 */
package app.ui.base

import android.content.Intent
import android.os.Process
import androidx.lifecycle.lifecycleScope
import app.news.util.CrashLogger
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.RestartAppCommand
import com.telrenia.android.localnews.ui.MainActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RestartAppObserver(private val activity: MainActivity) : (RestartAppCommand) -> Unit {
    override fun invoke(event: RestartAppCommand) {
        // Restart application
        activity.lifecycleScope.launch {
            // This coroutine runs after invoke returns, so the tab switch happens only if the
            // process is still alive after 300 ms.
            delay(300)
            activity.binding.bottomBar.selectedItemId = R.id.navigation_news
        }
        try {
            val packageManager = activity.packageManager
            val intent = packageManager.getLaunchIntentForPackage(activity.packageName)
            // With no launch intent for the package, nothing restarts and the activity stays open.
            if (intent != null) {
                activity.packageName
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity.finish()
                activity.startActivity(intent)
                // killProcess ends the current process at once; any throwable before it is logged
                // under "restartApplication" instead.
                Process.killProcess(Process.myPid())
            }
        } catch (e: Throwable) {
            CrashLogger.instance.logThrowable("restartApplication", e)
        }
    }
}
