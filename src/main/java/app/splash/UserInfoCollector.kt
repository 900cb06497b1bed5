/*
 * Collects a pair of user info and user power responses and merges it into the auth model stored
 * as JSON under key_auth_model, then applies the result through UserSession. When the server user
 * has no preference categories, preference ids cached under indexed MMKV keys are read back and
 * appended. A read failure is reported to Crashlytics and the indexed cache is cleared. For a
 * non-VIP user whose notice needs reset, it resets the switch and starts UserNoticeSync on IO.
 * userInfoLoaded is posted at the end whichever responses were null.
 */
package app.splash

import android.text.TextUtils
import api.UserSession
import app.news.util.NewsCoroutines
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.reflect.TypeToken
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.AuthModel
import com.telrenia.android.localnews.network.rsp.UserInfoRsp
import com.telrenia.android.localnews.network.rsp.UserPowerResp
import com.tencent.mmkv.MMKV
import json.GsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * User information data collector for splash screen.
 *
 * Merges the user info and user power responses into the stored auth model,
 * restores locally cached preference ids and notifies the view model when done.
 *
 * @param viewModel SplashViewModel notified once the user info is loaded
 */
class UserInfoCollector<T>(
    private val viewModel: SplashViewModel,
) : FlowCollector<T> {
        /**
         * Reads the stored model, merges the server user and the user power into it, applies it,
         * and finally signals the view model.
         */
        @Suppress("KotlinConstantConditions", "TooGenericExceptionCaught")
        override suspend fun emit(value: T) {
            @Suppress("UNCHECKED_CAST")
            val result = value as Pair<UserInfoRsp?, UserPowerResp?>
            // A missing stored value or any read or parse exception yields null, and then every
            // assignment through ?. below does nothing while applyAuthModel still receives null.
            val authModelResponse = try {
                val authModel = try {
                    MMKV.defaultMMKV().decodeString("key_auth_model") ?: ""
                } catch (e: Exception) {
                    e.toString()
                    ""
                }
                GsonProvider.getGson().fromJson(authModel, AuthModel::class.java)
            } catch (e: Exception) {
                e.toString()
                null
            }
            // Stays true unless the user power response is null, which then blocks the notice
            // reset.
            var needRequestUserNotice = true
            result.first.toString()
            val user = result.first
            if (user != null) {
                user.user.isNew
                UserSession.syncUserLocation(user.user)
                // Cached ids are restored only when the server list is null or empty.
                if (user.user.preferenceCategories.isNullOrEmpty()) {
                    val preferenceArray = mutableListOf<Int>()
                    var preferenceString = ""
                    runCatching {
                        val preferenceArrayCount = try {
                            // The count tells how many indexed keys exist; a count of 3 reads
                            // local_preference_ids_cache0 to local_preference_ids_cache2, and a
                            // missing count reads as 0, so nothing is read.
                            MMKV.defaultMMKV().decodeInt("local_preference_ids_cache_array_index")
                        } catch (e: Exception) {
                            e.toString()
                            0
                        }
                        for (index in 0 until preferenceArrayCount) {
                            val key = "local_preference_ids_cache$index"
                            preferenceString = try {
                                MMKV.defaultMMKV().decodeString(key) ?: ""
                            } catch (e: Exception) {
                                e.toString()
                                ""
                            }
                                if (!TextUtils.isEmpty(preferenceString)) {
                                    // Empty entries are skipped; an entry that is not a JSON int
                                    // throws and ends the loop through runCatching.
                                    preferenceArray.add(GsonProvider.getGson().fromJson(preferenceString, object : TypeToken<Int>() {}.type))
                                }
                        }
                    }.exceptionOrNull()?.run {
                        // preferenceString still holds the last value read, which is reported as
                        // context; ids parsed before the failure stay in preferenceArray and are
                        // merged below.
                        try {
                            val crashlytics = FirebaseCrashlytics.getInstance()
                            crashlytics.setCustomKey("User", UserSession.getUser()?.toString() ?: "")
                            crashlytics.setCustomKey(
                                "Data",
                                "MMKV getArray key local_preference_ids_cache, tempValue $preferenceString, class ${Int::class}",
                            )
                            crashlytics.recordException(this)
                            val mmkv = MMKV.defaultMMKV()
                            val count = try {
                                MMKV.defaultMMKV().decodeInt("local_preference_ids_cache_array_index")
                            } catch (e: Exception) {
                                e.toString()
                                0
                            }
                            // All indexed keys and then the count are removed, so the failing
                            // cache is not read on the next start.
                            for (index in 0 until count) {
                                mmkv.removeValueForKey("local_preference_ids_cache$index")
                            }
                            mmkv.removeValueForKey("local_preference_ids_cache_array_index")
                        } catch (e: Exception) {
                            e.toString()
                        }
                    }
                    preferenceArray.toString()
                    if (preferenceArray.isNotEmpty()) {
                        // The list is created when null, so the restored ids can be appended.
                        if (user.user.preferenceCategories == null) {
                            user.user.preferenceCategories = ArrayList()
                        }
                        user.user.preferenceCategories.toString()
                        user.user.preferenceCategories?.addAll(preferenceArray)
                        try {
                            MMKV.defaultMMKV().removeValueForKey("local_preference_ids_cache")
                        } catch (e: Exception) {
                            e.toString()
                        }
                    }
                }
                authModelResponse?.config.toString()
                user.config.toString()
                // The user, config and election flag are copied only when a stored model was
                // loaded.
                authModelResponse?.user = user.user
                authModelResponse?.config = user.config
                authModelResponse?.electionFlag = user.electionFlag
            }
            val userPowerResp = result.second
            if (userPowerResp != null) {
                val userPower = userPowerResp.userPower
                authModelResponse?.userPower = userPower
            } else {
                needRequestUserNotice = false
            }
            authModelResponse?.config.toString()
            UserSession.applyAuthModel(authModelResponse)
            val userIsVip = UserSession.isVip()
            // The reset needs a user power response, a non-VIP user and a user flagged for reset;
            // it runs after applyAuthModel, so these reads come after the merge.
            if (needRequestUserNotice && !userIsVip) {
                val response = UserSession.getUser()
                if (response != null && response.isVipNoticeNeedToReset) {
                    response.resetVipNoticeSwitch()
                    UserSession.updateUser(response)
                    // A new scope tied to NewsCoroutines.job runs the sync without emit waiting
                    // for it.
                    CoroutineScope(Dispatchers.IO + NewsCoroutines.job).launch {
                        UserNoticeSync()()
                    }
                }
            }
            // postValue may be called from a background thread; this runs on every path that
            // reaches the end of emit.
            viewModel.userInfoLoaded.postValue(true)
        }
}
