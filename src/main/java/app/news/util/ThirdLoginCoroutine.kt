/*
 * Runs a third-party login request and, on success, brings local state in line with the returned
 * user. The response first updates the stored location. Its `appLanguage` is then compared with
 * the current language. On a mismatch, the data is reset, language and country are switched,
 * location and push tasks are restarted, and an app restart is posted; this path returns early,
 * skipping the later steps and `onSuccess`. Otherwise the auth model is applied and a user-refresh
 * event is posted; token, block-list and billing steps follow, with `onSuccess` invoked in
 * between.
 */
package app.news.util

import api.UserApiHolder
import api.UserSession
import app.pay.billing.BillingClientWrapper
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.RefreshUserEvent
import com.telrenia.android.localnews.core.eventbus.RestartAppCommand
import com.telrenia.android.localnews.model.AuthModel
import com.telrenia.android.localnews.network.req.LoginReq
import com.telrenia.android.localnews.service.FCMService
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import language.LanguageHelper
import location.CityLocator
import location.LocationHelper
import core.push.data.PushDataSource
import task.TaskHelper
import app.task2.clearTaskCache
import app.task2.getTaskInfo

suspend fun thirdLogin(
    req: LoginReq,
    onError: ((Throwable) -> Unit)?,
    onSuccess: (suspend (AuthModel) -> Unit)?,
) {
    // `onError` receives the failure from `sendFlow`; the trailing lambda receives the `AuthModel`
    // on success.
    UserApiHolder.sendFlow(UserApiHolder.flowResp {
        thirdPartyLoginRx(req)
    }, onFailure = {
        onError?.invoke(it)
    }) {
        UserSession.syncUserLocation(it.user)
        val currentLanguage = LanguageHelper.getUserLanguage()
        val newLanguage = it.user.appLanguage
        // This comparison decides between a full restart and an in-place refresh.
        if (newLanguage != currentLanguage) {
            // 语言不一致：切换语言和国家，重启相关任务后重启应用
            UserSession.applyAuthModel(it)
            LoginUtil.cleanData()
            LanguageHelper.changeLanguage(NewsApplication.getApplication(), it.user.appLanguage)
            LanguageHelper.wrapContext(NewsApplication.getApplication())
            // The country is switched before `CityLocator.updateCity` reads the selected city and
            // before the location and push tasks restart.
            LocationHelper.setSelectedCountry(it.user.lastCountry)
            CityLocator.updateCity(LocationHelper.getSelectedCity(), true, false)
            TaskHelper.reStartLocationTask()
            TaskHelper.reStartPushTask()
            PushDataSource.instance.cleanCache()
            // The restart command is posted from a new `MainScope` coroutine. If no
            // `EventBusViewModel` is held, nothing is posted.
            MainScope().launch {
                val command = RestartAppCommand()
                val eventBus = ViewModelHolder.getViewModel() as EventBusViewModel?
                eventBus?.postEvent(false, RestartAppCommand::class.java.name, command)
            }
            // Ends the success handler here, so `onSuccess`, the FCM refresh and the billing query
            // do not run on the language-change path.
            return@sendFlow
        } else {
            if (UserSession.applyAuthModel(it)) {
                val event = RefreshUserEvent()
                val eventBus = ViewModelHolder.getViewModel() as EventBusViewModel?
                eventBus?.postEvent(false, RefreshUserEvent::class.java.name, event)
            } else {
                // When `applyAuthModel` returns false, local data is cleared, then task info is
                // reloaded and the stay-on-user task restarted after the refresh event.
                LoginUtil.cleanData()
                val event = RefreshUserEvent()
                val eventBus = ViewModelHolder.getViewModel() as EventBusViewModel?
                eventBus?.postEvent(false, RefreshUserEvent::class.java.name, event)
                getTaskInfo()
                TaskHelper.reStartTaskStayOnUser()
            }
        }
        try {
            // The stored token is emptied before FCMService.fetchFcmToken() runs.
            MMKV.defaultMMKV().encode("FCM_TOKEN", "")
        } catch (e: Exception) {
            e.toString()
        }
        // `FCMService.fetchFcmToken()` runs after the stored token is emptied.
        FCMService.fetchFcmToken()
        BlockUserHelper.init()
        BlockUserHelper.refresh()
        // The caller's callback runs after the block-user list is initialised and refreshed, and
        // before the product query and task-cache clear.
        onSuccess?.invoke(it)
        BillingClientWrapper.launchProductQuery { }
        clearTaskCache()
    }
}
