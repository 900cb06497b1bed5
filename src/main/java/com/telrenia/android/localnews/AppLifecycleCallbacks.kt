/*
 * Tracks when the app moves between foreground and background by counting started activities. The
 * first non-excluded start after backgrounding marks the session as foreground. It can also
 * relaunch the transition splash or post a home refresh, depending on how long the app was away.
 * When the count falls to zero after a pause, the stop handler runs the push-notification decision
 * and reports and resets the shared state. It also marks the session as background. The companion
 * object holds process-wide state that other screens read and set, such as push flags, the
 * activity stack and the top and current activities.
 */
package com.telrenia.android.localnews

import ads.AdUtil
import app.news.util.Analytics
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import background.BackgroundTaskHolder
import app.background.CheckFcmTokenAction
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.localnews.core.eventbus.RefreshHomeEvent
import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import com.telrenia.android.localnews.service.AudioService
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity
import com.telrenia.android.localnews.ui.news.detail.NewsLinkActivity
import com.telrenia.android.localnews.ui.splash.BaseSplashActivity
import com.telrenia.android.localnews.ui.splash.NewGuideLocationActivity
import com.telrenia.android.localnews.ui.splash.SplashActivity
import com.telrenia.android.localnews.ui.splash.SplashTransitionActivity
import floatwindow.FloatWindowManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import push.PushFailCode
import scheduler.TaskScheduler
import app.session.SessionHolder
import task.TaskRunner
import update.UpdateTracker
import util.AppState
import app.news.util.CoroutineScopes
import app.news.util.FullScreenPermissionChecker
import java.util.Objects

class AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * Goes up on every start and down on every stop, whether or not the activity is excluded; zero
     * means no activity is started.
     */
    var startedActivityCount = 0
    /**
     * Set when the app goes to the background; while it is still 0, the start handler treats the
     * app as never having left.
     */
    var backgroundTimestamp = 0L
    /**
     * True after a pause and false after a resume, so a stop counts as backgrounding only if no
     * resume followed the last pause.
     */
    var rebound = true

    /**
     * 给定 Activity 是否在排除列表中。
     */
    fun isExcludedActivity(activity: Activity): Boolean {
        // If the class lookup throws, className stays null and the activity counts as not
        // excluded.
        var className: String? = null
        try {
            className = activity.javaClass.name
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return className?.let { excludedActivityNames.contains(it) } ?: false
    }

    companion object {
        /**
         * Becomes true on the first non-excluded start and false again when the last activity
         * stops while rebound is true.
         */
        var appStarted = false
        var keepAppState = false
        /**
         * Activities are added on resume with no duplicates, removed on stop, and the list is
         * cleared when the app goes to the background.
         */
        val activityStack = ArrayList<Activity>()
        var isFirstSession = true
        /**
         * When true, the next backgrounding skips all push handling and resets this to false; the
         * three properties below read and write this same field.
         */
        var skipPushTask = false
        /** The names the screens that open the system settings use for skipPushTask. */
        var isGoingToSystemSettings: Boolean
            get() = skipPushTask
            set(value) { skipPushTask = value }
        var isOpeningSettings: Boolean
            get() = skipPushTask
            set(value) { skipPushTask = value }
        var openedSystemSettings: Boolean
            get() = skipPushTask
            set(value) { skipPushTask = value }
        /** True while the first-run guide waits on its notification permission dialog. */
        var isNeedShowPopupAd = false
        /**
         * Starts as true, and while it stays true, backgrounding from an ordinary screen does not
         * call launchTasks; clearPushPending is what sets it to false.
         */
        var isPushTaskPending = true
        /**
         * A null value selects the deep-link news path when backgrounding from splash or guide; it
         * is reset to null after every push pass.
         */
        var pendingNewsId: Long? = null
        var pushTaskId = -1
        /**
         * Matched against the activity's full class name, and copied into the analytics tracker's
         * ignore list at startup.
         */
        val excludedActivityNames: ArrayList<String> = ArrayList()
        var hasPendingSplash = false
        /**
         * Set only for activities whose class name contains the app package, so a resumed activity
         * from another package leaves it unchanged.
         */
        var topActivity: Activity? = null
        /**
         * Set only for app activities that pass every filter in onActivityResumed.
         */
        var currentActivity : Activity? = null

        fun clearPushPending() {
            isPushTaskPending = false
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        TaskScheduler.schedule(Analytics.tracker.reportTask, 3000, 1)
    }

    override fun onActivityPaused(activity: Activity) {
        rebound = true
    }

    override fun onActivityResumed(activity: Activity) {
        rebound = false
        val activityName: String = activity.javaClass.name ?: ""
        if (activityName.contains("com.telrenia.android.localnews")) {
            topActivity = activity
        }
        if (!activityStack.contains(activity)) {
            activityStack.add(activity)
        }

        val isFloatingWin = FloatWindowManager.isEnabled
        val isCurrentSplash = activity is SplashActivity
        // An activity that is a splash, the transition splash, excluded, outside the app package,
        // or whose class name contains ".ad." hides the float window and never becomes
        // currentActivity.
        if (isCurrentSplash 
            || activity is SplashTransitionActivity
            || isExcludedActivity(activity)
            || !activity.javaClass.name.contains("com.telrenia.android.localnews")
            || activity.javaClass.name.contains(".ad.")
        ) {
            if (isFloatingWin) {
                if (isCurrentSplash) {
                    // For the splash, the hide runs on the main thread after a 100 ms delay; the
                    // other filtered cases hide at once on the calling thread.
                    CoroutineScopes.ioScope.launch {
                        delay(100)
                        withContext(Dispatchers.Main) {
                            FloatWindowManager.get().hide()
                        }
                    }
                } else {
                    FloatWindowManager.get().hide()
                }
            }
        } else {
            currentActivity = activity
            if (isFloatingWin) {
                // On an app screen with the float window enabled, the listen notification is
                // refreshed with AudioService's current isPlaying value.
                AudioService.run {
                    isPlaying
                    showListenNotification(isPlaying, false)
                }
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityStarted(activity: Activity) {
        startedActivityCount++
        var fromBackground = false
        if (!isExcludedActivity(activity)) {
            // fromBackground is true only for the first non-excluded start since appStarted was
            // cleared; an excluded start neither begins a session nor runs the background task.
            fromBackground = !appStarted
            appStarted = true
            TaskRunner.run(NewsApplication.INSTANCE, BackgroundTaskHolder.task)
        }

        if (fromBackground) {
            NewsApplication.permissionChecked = true
            SessionHolder.session.googleAdSessionStartEvent(activity)
            SessionHolder.session.updateSessionForeground()
            if (!isExcludedActivity(activity)) {
                val currentTimeMillis = System.currentTimeMillis()
                // Example: backgrounded at 1,000,000 ms and started again at 1,090,000 ms gives an
                // interval of 90,000, which meets the 60,000 splash threshold but not the
                // 1,800,000 refresh threshold.
                val interval = currentTimeMillis - backgroundTimestamp
                val seconds = interval / 1000
                if (isFirstSession) {
                    // 离开超过一分钟后回到前台，重新走过渡闪屏
                    if (interval >= 60 * 1000 && backgroundTimestamp != 0L && (activity !is SplashActivity && activity !is SplashTransitionActivity)) {
                        val intent = Intent(activity, SplashTransitionActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        activity.startActivity(intent)
                    }
                } else {
                    backgroundTimestamp = System.currentTimeMillis()
                }
                // On the first start backgroundTimestamp is 0, so the interval equals the current
                // epoch time and passes this 30-minute check, while the splash check above
                // excludes that case through its != 0L test.
                if (interval >= 30 * 60 * 1000) {
                    // If no EventBusViewModel is held, the safe call posts nothing.
                    val event = RefreshHomeEvent()
                    (ViewModelHolder.viewModel as EventBusViewModel?)?.postEvent(
                        false,
                        RefreshHomeEvent::class.java.name,
                        event
                    )
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivityCount--
        activityStack.remove(activity)

        // All three must hold: no started activity, the app was in the foreground, and no resume
        // came after the last pause.
        if (startedActivityCount == 0 && appStarted && rebound) {
            appStarted = false
            backgroundTimestamp = System.currentTimeMillis()
            val scope = CoroutineScopes.ioScope
            // The FCM token check is launched on every backgrounding, even when push handling is
            // skipped.
            scope.launch { CheckFcmTokenAction()() }
            if (!skipPushTask) {
                try {
                    // While an update is in progress the push decision is skipped; any Throwable
                    // from it is swallowed, and the reset that follows the try block still runs.
                    if (!UpdateTracker.isUpdating()) {
                        if (!appStarted && FullScreenPermissionChecker.isGranted(NewsApplication.INSTANCE)) {
                            // A last screen that is neither splash nor guide, or no recorded
                            // screen at all, leads to the ordinary task launch; a splash or guide
                            // screen leads to the deep-link path.
                            if (topActivity == null ||
                                (topActivity !is SplashActivity && topActivity !is NewGuideLocationActivity)
                            ) {
                                if (!isPushTaskPending) {
                                    PushNotifyTask.launchTasks()
                                }
                            } else {
                                PushFailCode.reset()
                                // With no pending news id, the deep-link news decides the push: a
                                // null news or objType 1 or 2 falls back to retainHotTopNews.
                                if (pendingNewsId == null) {
                                    val pushTask = PushNotifyTask.instance
                                    val news = pushTask.loadDeepLinkNews()
                                    Objects.toString(news)
                                    if (news != null && news.objType != 1 && news.objType != 2) {
                                        // newsId 0 together with type "weather" or
                                        // "TalmeRen_Event" selects a dedicated push instead of a
                                        // news poster.
                                        if (news.newsId == 0L && news.type == "weather") {
                                            scope.launch { pushTask.pushWeather() }
                                        } else {
                                            if (news.newsId == 0L && news.type == "TalmeRen_Event") {
                                                scope.launch { pushTask.pushTalmeRenEvent() }
                                            } else {
                                                pushTask.showNewsPoster(news)
                                            }
                                        }
                                    } else {
                                        scope.launch { pushTask.retainHotTopNews() }
                                    }
                                } else {
                                    PushNotifyTask.launchTasks()
                                }
                            }
                        } else {
                            Objects.toString(topActivity)
                        }
                    }
                } catch (ignored: Throwable) {
                }

                // Every pass that is not skipped ends by reporting the pending state and clearing
                // the pending id and task id, so the next backgrounding starts fresh.
                AppState.reportPushPendingState()
                pendingNewsId = null
                pushTaskId = -1
            } else {
                // A skipped pass uses up the flag, so setting it skips only one backgrounding.
                skipPushTask = false
            }
            BaseSplashActivity.isOpenAdShown = false
            // While keepAppState is true, the cached session survives backgrounding.
            if (!keepAppState) {
                AppState.cachedSession = null
            }
            activityStack.clear()
            NewsApplication.permissionChecked = false

            SessionHolder.session.googleAdSessionStartEvent(activity)

            SessionHolder.session.updateSessionBackground()

            if (activity is NewsDetailActivity || activity is NewsLinkActivity) {
                NewsApplication.startTime = System.currentTimeMillis()
                val stillForeground = NewsApplication.permissionChecked
            }
            // Ad platforms are registered again at the end of every backgrounding.
            AdUtil.registerAdPlatforms()
        }
    }
}
