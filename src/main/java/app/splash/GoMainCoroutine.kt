/*
 * Hands the splash screen off to MainActivity once. It dismisses any dialog, copies the launch
 * intent's extras and action, resets the ad flag, queues pending main tasks on the IO scope and
 * finishes the splash.
 */
package app.splash

import android.content.Intent
import androidx.fragment.app.DialogFragment
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.splash.BaseSplashActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.news.util.NewsCoroutines

/**
 * Moves to MainActivity when the conditions are satisfied and cleans up the splash screen.
 */
suspend fun goMain(activity: BaseSplashActivity, fm: DialogFragment?) {
    // Calls after the first return here, so MainActivity is started at most once per activity
    // instance.
    if (activity.isNavigating) return

    activity.isNavigating = true
    activity.isAdShown = false

    fm?.let {
        // A dismiss failure is only printed, so navigation still goes on.
        kotlin.runCatching { it.dismiss() }.onFailure { 
            it.printStackTrace() 
        }
        delay(500L)
    }

    val intent = Intent(activity, MainActivity::class.java)
    activity.intent?.extras?.let { intent.putExtras(it) }
    activity.intent?.action?.let { intent.setAction(it) }

    activity.intent?.getIntExtra("intent_param_from", -1)

    activity.startActivity(intent)
    BaseSplashActivity.adLoadFinished = false

    NewsCoroutines.ioScope.launch {
        sendPendingMainTasks()
    }

    activity.finish()

}
