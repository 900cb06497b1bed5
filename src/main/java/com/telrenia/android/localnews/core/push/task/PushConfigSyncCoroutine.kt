/*
 * Refreshes push-related state for the task. The common app config is requested only when the
 * stored config date is not today, and the task's push strategy is then updated. When full-screen
 * permission is granted and no update prompt is showing, update and weather-alert checks start on
 * background scopes. The user type is then handled and the FCM token fetched.
 */
package com.telrenia.android.localnews.core.push.task

import api.UserApiHolder
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.service.FCMService
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.push.notify.appConfigApplyCoroutine
import app.push.notify.CancellationExceptionHandler
import app.push.notify.ThrowableMessageLogger
import app.push.notify.WeatherAlertPush
import app.api.FlowOptions
import update.UpdateTracker
import app.update.checkUpdate
import app.update.UpdateChecker
import app.news.util.DateUtils
import app.news.util.FullScreenPermissionChecker
import app.news.util.NewsCoroutines

class PushConfigSyncCoroutine(
    private val task: PushNotifyTask
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val date = try {
            // A missing key or a read failure yields an empty date, which never equals today, so
            // the config is fetched.
            MMKV.defaultMMKV().decodeString("key_app_config_update_date") ?: ""
        } catch (exception: Exception) {
            exception.toString()
            ""
        }
        val today = DateUtils.formatDateDash(System.currentTimeMillis())
        // The config request only runs when the stored date is not today's
        if (date != today) {
            UserApiHolder.sendFlow(
                UserApiHolder.flowResp { fetchCommonConfigRx() },
                FlowOptions(true, CancellationExceptionHandler()),
                ThrowableMessageLogger
            ) { appConfigApplyCoroutine(it, today) }
        }
        task.updatePushStrategy()
        val app = NewsApplication.Companion
        if (FullScreenPermissionChecker.isGranted(app.getApplication())) {
            if (UpdateTracker.isUpdateShowing(app.getApplication())) {
                // Returning here also skips handleUserType and fetchFcmToken for this run.
                return
            }
            if (UpdateChecker.shouldCheckUpdate()) {
                // The update check runs in a new scope detached from the caller, with the shared
                // exception handler.
                val combined = CoroutineScope(
                    Dispatchers.IO +
                    NewsCoroutines.exceptionHandler
                )
                combined.launch { checkUpdate() }
            }
            NewsCoroutines.ioScope.launch { WeatherAlertPush.check(task) }
        }
        app.handleUserType()
        FCMService.fetchFcmToken()
    }
}
