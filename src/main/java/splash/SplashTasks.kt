package splash

import android.view.View
import app.splash.AdDelayDismissTask
import app.splash.ShowAdTask
import app.splash.SplashViewModel
import app.splash.adCheckCoroutine
import app.splash.checkTtsCoroutine
import app.splash.currentWeatherCoroutine
import app.splash.fadeInViewsCoroutine
import app.splash.firstDayFirstWait
import app.splash.goMain as goMainCoroutine
import app.splash.splashTimeoutCoroutine
import app.ui.base.BaseBottomDialogFragment
import androidx.fragment.app.DialogFragment
import com.telrenia.android.dailynews.databinding.ActivitySplashBinding
import com.telrenia.android.localnews.ui.splash.BaseSplashActivity
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * The splash screen's coroutine steps, each run by the base splash activity in its own scope.
 */
object SplashTasks {
    /** After a splash ad starts: moves on after 3 s unless the ad reported that it showed. */
    suspend fun onSplashAdShown(activity: BaseSplashActivity) {
        ShowAdTask(activity)()
    }

    /**
     * Loads the current city's weather and starts the 9 s timeout that ends the wait; the user is
     * loaded once the session is there (ViewModelCallbacks).
     */
    suspend fun loadSplashData(viewModel: SplashViewModel) = coroutineScope {
        launch { currentWeatherCoroutine(viewModel) }
        launch { splashTimeoutCoroutine(viewModel) }
    }

    suspend fun goMain(activity: BaseSplashActivity, fm: DialogFragment?) {
        goMainCoroutine(activity, fm)
    }

    suspend fun waitGuideDialog(activity: BaseSplashActivity, dialog: BaseBottomDialogFragment<*>) {
        AdDelayDismissTask(activity, dialog)()
    }

    suspend fun showNewUserSplash(activity: BaseSplashActivity, onFinish: () -> Unit) {
        firstDayFirstWait(activity, onFinish)
    }

    suspend fun playNewsAnimation(
        views: ArrayList<View>,
        activity: BaseSplashActivity,
        binding: ActivitySplashBinding,
        titles: List<String>,
        interval: Long
    ) {
        fadeInViewsCoroutine(views, activity, binding, titles, interval)
    }

    fun refreshOnResume() {
        checkTtsCoroutine()
    }

    /** Counts the time in the foreground and the ads' readiness until the caller cancels it. */
    suspend fun checkOnResume(activity: BaseSplashActivity) {
        adCheckCoroutine(Ref.IntRef(), activity)
    }
}
