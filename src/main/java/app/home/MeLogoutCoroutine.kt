/*
 * Logs the user out by sending a logout init request through UserApiHolder and rebuilding local
 * state from the auth model it returns. A failed request posts false to resultLiveData. On
 * success, if the returned user's app language differs from the current one, the app switches
 * language, clears data and posts a sticky RestartAppCommand without posting a result. Otherwise
 * it applies the auth model, posts true, resets the push token and stored preferences, posts
 * RefreshUserEvent and refreshes the news filter, billing products and task cache.
 */
package app.home

import androidx.lifecycle.MutableLiveData
import app.api.CancelPredicate
import app.api.FlowOptions
import api.UserApiHolder
import api.UserSession
import app.bus.ViewModelHolder
import app.news.util.LoginUtil
import app.news.util.NewsFilter
import app.news.util.PushPrefStore as SharedPreferencesUtils
import app.pay.billing.BillingClientWrapper
import app.task.NewsMediaRequestTask
import app.task2.clearTaskCache
import language.LanguageHelper
import core.push.data.PushDataSource
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.RefreshUserEvent
import com.telrenia.android.localnews.core.eventbus.RestartAppCommand
import com.telrenia.android.localnews.model.ThirdAuthModel
import com.telrenia.android.localnews.network.req.InitType
import com.telrenia.android.localnews.service.FCMService
import com.tencent.mmkv.MMKV
import json.GsonProvider
import java.util.concurrent.CancellationException

suspend fun logout(viewModel: MeViewModel, resultLiveData: MutableLiveData<Boolean>) {
    try {
        var lastLogin = ""
        try {
            val saved = MMKV.defaultMMKV().decodeString("third_auth_key")
            if (saved != null) {
                lastLogin = saved
            }
        } catch (e: Exception) {
            e.toString()
        }
        GsonProvider.getGson().fromJson(lastLogin, ThirdAuthModel::class.java)
    } catch (e: Exception) {
        e.toString()
    }
    val type = InitType.createLogout()
    // Errors are rethrown, and CancellationException counts as cancellation; the error callback
    // reports false.
    UserApiHolder.sendFlow(
        UserApiHolder.flowResp { initEnterRx(type) },
        FlowOptions(
            throwError = true,
            cancelPredicate = CancelPredicate { it is CancellationException }
        ),
        { resultLiveData.postValue(false) }
    ) { authModel ->
        try {
            UserSession.syncUserLocation(authModel.user)
            // Clears the saved third-party auth so the logged-out session does not reuse it.
            SharedPreferencesUtils.putObject("third_auth_key", null)
            val userId = authModel.user.id
            val userLanguage = authModel.user.appLanguage
            val currentLanguage = LanguageHelper.getUserLanguage()
            // A language change needs an app restart, so this path replaces the normal refresh.
            if (authModel.user.appLanguage != LanguageHelper.getUserLanguage()) {
                UserSession.applyAuthModel(authModel)
                LoginUtil.cleanData()
                Thread.currentThread().name
                LanguageHelper.changeLanguage(NewsApplication.getApplication(), authModel.user.appLanguage)
                LanguageHelper.wrapContext(NewsApplication.getApplication())
                PushDataSource.instance.cleanCache()
                (ViewModelHolder.getViewModel() as app.bus.EventBusViewModel?)?.postSticky(false, RestartAppCommand::class.java.name, RestartAppCommand())
                // This only leaves the success lambda, so resultLiveData gets no value on the
                // restart path.
                return@sendFlow
            } else {
                // The returned flag picks between a plain user refresh and the fuller reset in the
                // else branch.
                val isRefresh = UserSession.applyAuthModel(authModel)
                resultLiveData.postValue(true)
                // Blanks the stored FCM token before fetchFcmToken requests a new one.
                SharedPreferencesUtils.putString("FCM_TOKEN", "")
                FCMService.fetchFcmToken()
                SharedPreferencesUtils.putObject("key_local_service", null)
                SharedPreferencesUtils.putArray("key_consume_category", emptyList<Any>())
                // Both branches post RefreshUserEvent; only the false branch also clears media
                // follows, marks all news read and restarts the media request task.
                if (isRefresh) {
                    (ViewModelHolder.getViewModel() as app.bus.EventBusViewModel?)
                        ?.postSticky(
                            false,
                            RefreshUserEvent::class.java.name,
                            RefreshUserEvent()
                        )
                } else {
                    LoginUtil.cleanMediaFollow()
                    (ViewModelHolder.getViewModel() as app.bus.EventBusViewModel?)
                        ?.postSticky(
                            false,
                            RefreshUserEvent::class.java.name,
                            RefreshUserEvent()
                        )
                    viewModel.newsDb.newsDao().markAllRead()
                    val requestTask = NewsMediaRequestTask.Companion
                    requestTask.start()
                }
                val filter = NewsFilter
                // The filter is cleared before refresh, so it rebuilds without the old user's
                // choices.
                filter.clear()
                filter.refresh()
                BillingClientWrapper.launchProductQuery {}
                clearTaskCache()
            }
        } catch (e: Throwable) {
            // Any Throwable from the success handler stops here and is not passed on to sendFlow.
            e.toString()
        }
    }
}
