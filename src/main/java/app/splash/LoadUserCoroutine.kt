/*
 * Runs the splash-time user load by fetching user info and user power together, then refreshing
 * products, weather units, the news filter and cached request state. It then reads a stored auth
 * model from MMKV and reports followed media names. New users take them from the model's follow
 * list; other users take them from an indexed MMKV cache, which is cleared when it cannot be read.
 * It finishes by fetching the FCM token, sending user info again when a session user exists, and
 * handling the user type.
 */
package app.splash

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.reflect.TypeToken
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.AuthModel
import com.telrenia.android.localnews.model.NewUserMedia
import com.telrenia.android.localnews.network.event.MediaSourceEvent
import com.telrenia.android.localnews.network.req.editorchoice.EditorChoiceReq
import com.telrenia.android.localnews.service.FCMService
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import api.UserApiHolder
import api.UserSession
import app.api.FlowOptions
import app.news.util.NewsCoroutines
import app.news.util.NewsFilter
import app.news.util.PreferenceStore
import app.pay.billing.BillingClientWrapper
import app.task.NewsMediaRequestTask
import androidx.lifecycle.viewModelScope
import json.GsonProvider
import location.LocationHelper

/**
 * Loads the user data, resets cached requests and reports the media followed by the user.
 */
suspend fun loadUserCoroutine(viewModel: SplashViewModel) {
    // Both requests run together and their results are paired. A failure in either request goes to
    // its own handler first, then on to the catch below, which still marks the user load finished.
    combine(
        UserApiHolder.flowResp(request = RequestFlowUserInfoMapper).catch { LoadUserInfoErrorHandler()(this, it); throw it },
        UserApiHolder.flowResp(request = RequestFlowUserPowerMapper).catch { LoadUserPowerErrorHandler()(this, it); throw it }
    ) { a, b -> loadUserInfoPair(a, b) }
        .catch { loadUserInfoError(viewModel, it) }
        .collect(UserInfoCollector(viewModel))

    // These steps run after the combined flow has finished, whether it succeeded or failed,
    // because the catch keeps the error from propagating.
    BillingClientWrapper.loadProductList()
    LocationHelper.applyWeatherUnitType()
    // The filter refresh is launched on the view model's scope, so this function does not wait for
    // it, and its errors go to the shared exception handler.
    viewModel.viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) { NewsFilter.refresh() }
    EditorChoiceReq.resetEditorChoiceReq()
    NewsMediaRequestTask.reset()

    // A missing key or a read error gives an empty string, which leaves localAuthModel null and
    // skips all media reporting.
    val localFollowJson = try {
        MMKV.defaultMMKV().decodeString("key_auth_model") ?: ""
    } catch (e: Exception) {
        e.toString()
        ""
    }
    val localAuthModel = try {
        GsonProvider.getGson().fromJson(localFollowJson, AuthModel::class.java)
    } catch (e: Exception) {
        e.toString()
        null
    }

    localAuthModel?.apply {
        if (user.isNew) {
            val mediaList = followList
            if (mediaList != null) {
                val sources = mediaList.map { it.name }
                MediaSourceEvent.onMediaSourceEvent(sources)
            }
        } else {
            val newUserFollowList = arrayListOf<NewUserMedia>()
            var tempValue = ""
            try {
                // The stored int is the entry count, and MMKV returns 0 when it is missing. For
                // example, a count of 3 reads keys ending in 0, 1 and 2.
                val version = try {
                    MMKV.defaultMMKV().decodeInt("key_cache_new_user_follow_list_array_index")
                } catch (e: Exception) {
                    e.toString()
                    0
                }
                for (index in 0 until version) {
                    val key = "key_cache_new_user_follow_list$index"
                    tempValue = try {
                        MMKV.defaultMMKV().decodeString(key) ?: ""
                    } catch (e: Exception) {
                        e.toString()
                        ""
                    }
                    // Empty entries are skipped. A parse failure jumps to the catch below, and
                    // entries added before it stay in the list.
                    if (!TextUtils.isEmpty(tempValue)) {
                        newUserFollowList.add(
                            GsonProvider.getGson()
                                .fromJson(tempValue, object : TypeToken<NewUserMedia>() {}.type)
                        )
                    }
                }
            } catch (err: Throwable) {
                // A broken cache is reported and cleared
                try {
                    // tempValue still holds the last string read, so the report records the entry
                    // that was being parsed when the error hit.
                    FirebaseCrashlytics.getInstance().setCustomKey("User", "${UserSession.getUser()?.toString().orEmpty()}")
                    FirebaseCrashlytics.getInstance()
                        .setCustomKey(
                            "Data",
                            "MMKV getArray key key_cache_new_user_follow_list, tempValue $tempValue, class ${NewUserMedia::class}"
                        )
                    FirebaseCrashlytics.getInstance().recordException(err)

                    // Every indexed entry and the count are removed, so the next launch does not
                    // read the same data again.
                    val mmkv = MMKV.defaultMMKV()
                    val version = try {
                        MMKV.defaultMMKV().decodeInt("key_cache_new_user_follow_list_array_index")
                    } catch (e: Exception) {
                        e.toString()
                        0
                    }

                    for (index in 0 until version) {
                        mmkv.removeValueForKey("key_cache_new_user_follow_list$index")
                    }
                    mmkv.removeValueForKey("key_cache_new_user_follow_list_array_index")
                } catch (e: Exception) {
                    e.toString()
                }
            }

            // Names are reported only when at least one cached entry was parsed.
            if (newUserFollowList.isNotEmpty()) {
                val followList = newUserFollowList
                val sourceList = followList.map { it.name }
                MediaSourceEvent.onMediaSourceEvent(sourceList)
                PreferenceStore.save("key_cache_new_user_follow_list", null)
            }
        }
    }

    FCMService.fetchFcmToken()

    // The user info request is sent again with empty callbacks only when a session user exists.
    if (UserSession.getUser() != null) {
        val requester = UserApiHolder
        requester.sendFlow(
            requester.flowResp(request = RequestFlowUserInfoMapper),
            FlowOptions(true, CancellationFilter()),
            { },
            { }
        )
    }
    NewsApplication.handleUserType()
}
