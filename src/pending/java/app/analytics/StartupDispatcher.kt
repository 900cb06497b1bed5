/*
 * Startup callback for TaskRunner. kind picks the job and fixes the type target is cast to, so a
 * mismatched target throws ClassCastException. Kind 0 reports launch events, starts AppsFlyer and
 * schedules a version check, and kind 1 forwards the event's id and ad-tracking flag. Every other
 * kind, not just 2, loads the user on an IO coroutine and syncs task info.
 */
package app.analytics

import app.news.util.PreferenceStore
import app.news.util.Analytics
import com.optimobi.ads.optAdApi.helper.OnIdGotCallback
import app.analytics.event.AppCreateEvent
import app.analytics.event.InteractEvent
import app.analytics.event.LaunchEvent
import app.common.AppInfo
import app.common.TaskRunner
import app.concurrent.DelayedTask
import app.news.util.NewsCoroutines
import app.splash.LoadUserSequence
import app.splash.SplashViewModel
import app.task2.syncTaskInfo
import app.util.TimeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 根据 kind 执行不同的回调逻辑：
 *
 * - kind = 0 : 上报启动相关的统计事件
 * - kind = 1 : 把获取到的 id 转交给 [OnIdGotCallback]
 * - kind = 2 : 启动 [SplashViewModel] 的用户加载协程并同步任务信息
 */
class StartupDispatcher(
    val target: Any?,
    val kind: Int,
) : TaskRunner.Listener {

    override fun dispatch(event: TaskRunner.Event?) {
        when (kind) {
            0 -> {
                val analytics = target as Analytics
                analytics.reportEvent(AppCreateEvent())
                var notifyNetStatus = false
                var fromAd = false
                // True when the stored version code differs from the current one. That turns on
                // the interaction check and the notifyNetStatus flag passed to VersionCheckTask.
                if (Analytics.putIfChanged("ANA_APPLASTVERSION", AppInfo.getVersionCode(analytics.context).toString())) {
                    notifyNetStatus = true
                }
                if (notifyNetStatus) {
                    val interactKey = "ANA_INTERACT_TIME_L_" + AnalyticsConfig.userId
                    val lastInter = PreferenceStore.getLong(interactKey, 0L)
                    val nowInter = System.currentTimeMillis()
                    // fromAd needs a non-zero saved time that TimeUtils.isWithinPeriod accepts
                    // against now. The saved time is removed either way.
                    if (lastInter != 0L && TimeUtils.isWithinPeriod(nowInter, lastInter)) {
                        fromAd = true
                    }
                    PreferenceStore.remove(interactKey)
                    analytics.reportEvent(if (fromAd) InteractEvent.create() else null)
                    LaunchEvent.reset()
                }
                if (InteractEvent.pending) {
                    // Cleared before reporting, so a pending interaction is reported only once.
                    InteractEvent.pending = false
                    analytics.reportEvent(InteractEvent.create())
                }
                analytics.reportEvent(LaunchEvent.create())
                val trackerContext = analytics.context
                val trackerIds = AnalyticsConfig
                if (trackerIds.gameId == null) {
                    // Falls back to the stored game id, which is empty when none was saved.
                    trackerIds.gameId = PreferenceStore.getString("ana.game_id", "")
                }
                AppsFlyerTracker.init(trackerContext, trackerIds.gameId, trackerIds.appId)
                // VersionCheckTask runs on the main executor 1500 ms after this dispatch.
                val taskToken = DelayedTask.delay(1500L)
                taskToken.continueWith(VersionCheckTask(analytics, notifyNetStatus), DelayedTask.mainExecutor)
            }
            1 -> {
                val cb = target as OnIdGotCallback?
                if (event != null && cb != null) {
                    cb.onIdGot(event.id, event.limitAdTracking)
                }
            }
            else -> {
                val svm = target as SplashViewModel
                // Creates a fresh scope for each dispatch, not tied to any lifecycle, and uncaught
                // errors go to NewsCoroutines.exceptionHandler. syncTaskInfo below runs without
                // waiting for this coroutine.
                val vm = CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler)
                vm.launch {
                    LoadUserSequence(svm)
                }
                syncTaskInfo()
            }
        }
    }
}
