/*
 * Keeps the signed-in user's session around an AuthModel stored as JSON under key_auth_model in
 * the default MMKV instance. The user, user power and visible config are decoded from it on first
 * read and cached in memory, so any write to the stored model must be followed by clearing the
 * matching cache. onAuthModelChanged first runs syncUserLocation, which reconciles the incoming
 * user with the current city and language and pushes changes to the server. It then runs
 * applyAuthModel, which stores the model, resets the caches and aligns language and city.
 * updateUser writes an edited user back into the stored model.
 */
package api

import android.text.TextUtils
import app.news.util.Analytics
import app.analytics.AnalyticsConfig
import app.analytics.SignUpTask
import app.api.apiCall
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import json.GsonProvider
import app.news.util.NewsCoroutines
import app.news.util.PushPrefStore
import app.news.util.Tracker
import executor.AppExecutors
import app.news.util.PreferenceStore
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.PreferenceEvent
import com.telrenia.android.localnews.core.eventbus.RefreshPowerEvent
import com.telrenia.android.localnews.core.eventbus.UserCountryChangeEvent
import com.telrenia.android.localnews.model.AuthModel
import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.network.event.StateLocationEvent
import com.telrenia.android.localnews.network.req.UpdateCityReq
import com.telrenia.android.localnews.network.rsp.User
import com.telrenia.android.localnews.network.rsp.VisibleConfig
import com.telrenia.android.localnews.network.rsp.pay.UserPower
import com.tencent.mmkv.MMKV
import election.ElectionMenuIcons
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import language.LanguageHelper
import location.CityLocator
import location.LocationHelper

object UserSession {

    /**
     * In-memory caches of parts of the stored auth model. Null means not loaded yet or nothing
     * stored, so when no model is stored, every getter call reads storage again.
     */
    private var visibleConfig: VisibleConfig? = null
    private var userPower: UserPower? = null
    private var user: User? = null

    /**
     * syncUserLocation runs before applyAuthModel, so getUser there still returns the previously
     * stored user. Its city and language edits are made on the model's user before the model is
     * applied, and a PreferenceEvent is posted last.
     */
    fun onAuthModelChanged(authModel: AuthModel?) {
        val user = authModel?.user
        syncUserLocation(user)
        applyAuthModel(authModel)
        ViewModelHolder.getViewModel<EventBusViewModel>()
            ?.post(true, PreferenceEvent::class.java.name, PreferenceEvent(true))
    }

    fun syncUserLocation(user: User?) {
        if (user == null) {
            return
        }
        // New users get both first-open events. Returning users get only the first one, and none
        // when key_update_app_now2 is set; a failed read counts as not set.
        if (user.isNew) {
            logFirstOpenEvents("custom_first_open_1", "custom_first_open_2")
        } else {
            val update = try {
                MMKV.defaultMMKV().decodeBool("key_update_app_now2", false)
            } catch (e: Exception) {
                e.toString()
                false
            }
            if (update == false) {
                logFirstOpenEvents("custom_first_open_1", "")
            }
        }

        // With no stored user this is the first login: only the server's language is applied, and
        // no location sync or state event happens.
        val oldUser = getUser()
        if (oldUser == null) {
            //first login
            val langId = user.appLanguage
            LanguageHelper.changeLanguage(NewsApplication.getApplication(), langId)
            return
        }

        var dataChanged = false
        var cityChanged = false
        var changeUserName = false
        //set local language to user
        if (LanguageHelper.getUserLanguage() != user.appLanguage) {
            user.appLanguage = LanguageHelper.getUserLanguage()
            dataChanged = true
        }
        // Each field below that differs from the current city is overwritten on the incoming user.
        // An empty iso or serviceCityId leaves the user's value alone.
        val currentCity = CityLocator.getCurrentCity()
        val country = currentCity.iso
        // cityChanged tracks only a country change, while changeUserName tracks a service city or
        // ASCII name change; both decide the state event at the end.
        if (country.isNotEmpty() && country != user.lastCountry) {
            user.lastCountry = country
            dataChanged = true
            cityChanged = true
        }
        val currentServiceCityId = currentCity.serviceCityId
        if (currentServiceCityId.isNotEmpty() && currentServiceCityId != user.serviceCityId) {
            user.serviceCityId = currentServiceCityId
            dataChanged = true
            changeUserName = true
        }

        //修改为英文名，如果名字有变化，用视图里显示的名称(英文名，本地语言)
        val currentCitySystem = "${currentCity.cityNameAscii},${currentCity.stateNameAscii}"
        // The stored city has whitespace after commas removed before comparing, so "Austin, Texas"
        // and the built "Austin,Texas" count as equal and trigger no update.
        if (currentCitySystem != user.city.replace(",\\s+".toRegex(), ",")) {
            user.city = currentCitySystem
            dataChanged = true
            changeUserName = true
        }
        if (changeUserName) {
            val realName = "${currentCity.cityName},${currentCity.stateName}"
            // The display name is rewritten only after a service city or ASCII name change, again
            // compared with whitespace after commas removed.
            if (realName != user.cityShow.replace(",\\s+".toRegex(), ",")) {
                user.userCityShow = realName
                dataChanged = true
            }
        }

        //同步后台

        if (dataChanged) {
            user.lat = currentCity.lat.toString()
            user.lon = currentCity.lng.toString()
            val cityName = CityLocator.getCityAndStateAscii()
            val showCityName = CityLocator.getCityAndState().replace(",\\s+".toRegex(), ",")
            // Fire-and-forget server update on an IO coroutine, with coordinates taken from the
            // current city. An error result or missing data leaves the election flag untouched,
            // and thrown exceptions reach NewsCoroutines.exceptionHandler.
            CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
                val ret = UserApiHolder.apiCall {
                    updateCity(
                        UpdateCityReq(
                            country,
                            cityName,
                            showCityName,
                            currentCity.lat.toString(),
                            currentCity.lng.toString(),
                            currentServiceCityId,
                        )
                    )
                }
                val data = ret.data?.data
                if (ret.error == null && data != null) {
                    ElectionMenuIcons.updateElectionFlag(data.electionFlag)
                }
            }
        }

        // A failed read leaves the flag false, so the state event is sent on every sync until the
        // flag can be read back as set.
        var reportStateEvent = false
        try {
            reportStateEvent = MMKV.defaultMMKV().decodeBool("key_report_user_state_event", false)
        } catch (e: Exception) {
            e.toString()
        }
        //report once, afterwards only when the city or its name changed
        if (!reportStateEvent) {
            try {
                MMKV.defaultMMKV().encode("key_report_user_state_event", true)
            } catch (e: Exception) {
                e.toString()
            }
            StateLocationEvent.onEvent(currentCity.adminCode, currentCity.stateName)

        } else {
            if (changeUserName || cityChanged) {
                StateLocationEvent.onEvent(currentCity.adminCode, currentCity.stateName)
            }
        }

    }


    /**
     * Returns the cached config, or else decodes the stored auth model. A missing key, failed read
     * or bad JSON all give null, which is not cached, so later calls read storage again.
     */
    fun getVisibleConfig(): VisibleConfig? {
        if (visibleConfig != null) {
            return visibleConfig.also {
                it.toString()
            }
        }
        val authModel: AuthModel? = try {
            var value = ""
            try {
                value = MMKV.defaultMMKV().decodeString("key_auth_model") ?: ""
            } catch (ex: Exception) {
                ex.toString()
            }
            GsonProvider.getGson().fromJson(value, AuthModel::class.java)
        } catch (ex: Exception) {
            ex.toString()
            null
        }
        visibleConfig = authModel?.config

        return visibleConfig.also {
            it.toString()
        }
    }

    /**
     * Same lazy load as getVisibleConfig, for the userPower part of the stored model.
     */
    fun getUserPower(): UserPower? {
        if (userPower != null) {
            return userPower.also {
                it.toString()
            }
        }
        val authModel: AuthModel? = try {
            var value = ""
            try {
                value = MMKV.defaultMMKV().decodeString("key_auth_model") ?: ""
            } catch (ex: Exception) {
                ex.toString()
            }
            GsonProvider.getGson().fromJson(value, AuthModel::class.java)
        } catch (ex: Exception) {
            ex.toString()
            null
        }
        userPower = authModel?.userPower
        return userPower.also {
            it.toString()
        }
    }

    /**
     * Returns a new empty list when there is no user or its categories are null or empty, so
     * callers never get null.
     */
    fun getPreferenceCategoryIds(): List<Int> {
        val user = getUser()
        return if (user == null) {
            ArrayList()
        } else {
            if (user.preferenceCategories.isNullOrEmpty()) {
                ArrayList()
            } else {
                user.preferenceCategories
            }
        }
    }

    /**
     * Same lazy load as getVisibleConfig, for the user. The returned object is the cached
     * instance, so a caller that edits it must pass it to updateUser to persist it, as
     * updateFavorCount does.
     */
    fun getUser(): User? {
        if (user != null) {
            return user.also {
                it.toString()
            }
        }
        val authModel: AuthModel? = try {
            var value = ""
            try {
                value = MMKV.defaultMMKV().decodeString("key_auth_model") ?: ""
            } catch (ex: Exception) {
                ex.toString()
            }
            GsonProvider.getGson().fromJson(value, AuthModel::class.java)
        } catch (ex: Exception) {
            ex.toString()
            null
        }

        user = authModel?.user
        return user.also {
            it.toString()
        }
    }

    /** The stored auth model (key_auth_model); null when none is stored or it can't be read. */
    fun getAuthModel(): AuthModel? = try {
        // Decodes storage on every call and neither reads nor fills the in-memory caches.
        GsonProvider.getGson().fromJson(MMKV.defaultMMKV().decodeString("key_auth_model") ?: "", AuthModel::class.java)
    } catch (ex: Exception) {
        null
    }

    /** Writes the auth model back under key_auth_model. */
    fun saveAuthModel(authModel: AuthModel) {
        try {
            MMKV.defaultMMKV().encode("key_auth_model", GsonProvider.getGson().toJson(authModel))
        } catch (ex: Exception) {
            ex.toString()
        }
    }

    /** Drops the cached user, power and config, so the next reads see the saved auth model. */
    fun notifyUserChanged() {
        userPower = null
        visibleConfig = null
        clearUser()
    }

    /**
     * Reloads the user from storage at once rather than leaving the cache empty.
     */
    fun clearUser() {
        user = null
        getUser()
    }

    /**
     * Reloads power from storage, then posts a RefreshPowerEvent so listeners can read the new
     * value.
     */
    fun refreshUserPower() {
        userPower = null
        getUserPower()
        ViewModelHolder.getViewModel<EventBusViewModel>()
            ?.post(false, RefreshPowerEvent::class.java.name, RefreshPowerEvent())
    }

    /**
     * Returns false only when a stored model exists whose user id differs from the new one. A null
     * model returns true and changes nothing. The old model is read before the new one is written.
     */
    fun applyAuthModel(authModel: AuthModel?): Boolean {
        if (authModel == null) {
            return true
        }
        val accountId = authModel.user.accountThirdId
        try {
            MMKV.defaultMMKV().encode("third_auth_account_id", accountId)
        } catch (ex: Exception) {
            ex.toString()
        }

        val oldAuth: AuthModel? = try {
            var value = ""
            try {
                value = MMKV.defaultMMKV().decodeString("key_auth_model") ?: ""
            } catch (ex: Exception) {
                ex.toString()
            }
            GsonProvider.getGson().fromJson(value, AuthModel::class.java)
        } catch (ex: Exception) {
            ex.toString()
            null
        }
        val result = oldAuth?.user?.id == authModel.user.id || oldAuth == null
        val userId = authModel.user.id.toString()
        val context = Analytics.context
        // The analytics user id changes only for a non-empty id that differs from the current one.
        // SignUpTask is scheduled only while Analytics is not yet initialized.
        val hasUserChanged = !TextUtils.isEmpty(userId) && userId != AnalyticsConfig.userId
        if (hasUserChanged) {
            AnalyticsConfig.userId = userId
            if (!TextUtils.isEmpty(userId)) {
                PreferenceStore.putString("ana.userId", userId)
            }
            if (!Analytics.isInitialized()) {
                AppExecutors.instance.scheduler.execute(
                    SignUpTask(
                        Analytics,
                        context,
                        userId,
                        hasUserChanged
                    )
                )
            }
        }

        // The model is stored before the caches below are reset and read again.
        PushPrefStore.put("key_auth_model", authModel)

        Analytics.initialize(
            NewsApplication.getApplication(),
            LanguageHelper.getUserLanguage()
        )

        // Only a new user's non-empty follow list is cached.
        if (authModel.user.isNew) {
            if (authModel.followList?.isNotEmpty() == true) {
                PushPrefStore.putList("key_cache_new_user_follow_list", authModel.followList)
            }
        }
        //re compute value
        clearUser()
        visibleConfig = null
        getVisibleConfig()
        refreshUserPower()
        val user = getUser()
        if (user != null) {
            //按照市场默认语言设置，或后台指定语言设置
            try {
                LocationHelper.setSelectedCountry(user.lastCountry)
                // Rules: an empty language means the country default; US with es and CA with fr
                // are kept; a language equal to the country default is kept. Any other language is
                // replaced by the country default and saved through updateUser. For example, CA
                // with fr stays fr.
                val lang =

                    if (user.appLanguage.isEmpty()) {
                        LocationHelper.getLanguageForCountry(user.lastCountry)
                    } else {
                        if (user.lastCountry == "US" && user.appLanguage == "es" || user.lastCountry == "CA" && user.appLanguage == "fr") {
                            //国家和语言切换，后台保存的语言，如果和默认语言不一致，不作处理
                            user.appLanguage
                        } else {
                            //判断语言是否发生变更
                            if (LocationHelper.getLanguageForCountry(user.lastCountry) == user.appLanguage) {
                                user.appLanguage
                            } else {
                                //根据新的国家，切换默认语言
                                val countryLang =
                                    LocationHelper.getLanguageForCountry(user.lastCountry)
                                user.appLanguage = countryLang
                                updateUser(user)
                                countryLang
                            }
                        }

                    }
                //切换语言
                LanguageHelper.changeLanguage(NewsApplication.getApplication(), lang)

                //对齐历史缓存city
                val city = City(
                    user.lastCountry,
                    user.lastCountry,
                    user.lat.toDouble(),
                    user.lon.toDouble(),
                    user.cityName,
                    user.stateName,
                    user.cityNameAscii,
                    user.stateNameAscii,
                    user.adminCode,
                    user.postalCode,
                    user.serviceCityId
                )
                // Rebuilds the current city from the stored user. A lat or lon that is not a
                // number throws before this save, and the catch below leaves the already switched
                // language in place.
                CityLocator.saveCurrentCity(true, city, false)
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }

        // Crashlytics gets the id of the user read again from storage after the updates above.
        getUser()?.let {
            FirebaseCrashlytics.getInstance().setUserId(it.id.toString())
        }
        return result
    }

    /**
     * Each first-open event is sent at most once, gated by the fixed keys custom_first_open_1 and
     * custom_first_open_2 whatever the flag text is. An empty flag sends nothing and leaves its
     * key unset.
     */
    fun logFirstOpenEvents(flag1: String, flag2: String) {
        if (!PushPrefStore.getBoolean("custom_first_open_1", false) && flag1.isNotEmpty()) {
            PushPrefStore.putBoolean("custom_first_open_1", true)
            FirebaseAnalytics.getInstance(NewsApplication.getApplication()).logEvent(flag1, null)
            Tracker.track(flag1)
        }
        if (!PushPrefStore.getBoolean("custom_first_open_2", false) && flag2.isNotEmpty()) {
            PushPrefStore.putBoolean("custom_first_open_2", true)
            FirebaseAnalytics.getInstance(NewsApplication.getApplication()).logEvent(flag2, null)
            Tracker.track(flag2)
        }
    }

    /**
     * Stores the edited user as the user of the saved auth model, then reloads the cache. If no
     * model is stored, the key is removed and the user is not kept. A country change is signalled
     * only when a stored model existed with a different lastCountry.
     */
    fun updateUser(it: User) {
        user.toString()
        // The location country is set only when the selected country differs from the user's
        // lastCountry.
        if (LocationHelper.getSelectedCountry() != it.lastCountry) {
            LocationHelper.setLocationCountry(it.lastCountry)
        }
        val authModel: AuthModel? = try {
            var value = ""
            value = try {
                MMKV.defaultMMKV().decodeString("key_auth_model")
            } catch (ex: Exception) {
                ex.toString()
                null
            } ?: ""
            GsonProvider.getGson().fromJson(value, AuthModel::class.java)
        } catch (ex: Exception) {
            ex.toString()
            null
        }
        val notifyCountryChanged = authModel != null && authModel.user.lastCountry != it.lastCountry
        authModel?.user = it
        try {
            val editor = MMKV.defaultMMKV()
            if (authModel == null) {
                editor.removeValueForKey("key_auth_model")
            } else {
                val authData =
                    GsonProvider.getGson().toJson(authModel)
                try {
                    MMKV.defaultMMKV().encode("key_auth_model", authData)
                } catch (ex: Exception) {
                    ex.toString()
                }
            }

        } catch (ex: Exception) {
            ex.toString()
        }
        //reset user cache
        clearUser()
        if (notifyCountryChanged) {
            ViewModelHolder.getViewModel<EventBusViewModel>()
                ?.postSticky(
                    false,
                    UserCountryChangeEvent::class.java.name,
                    UserCountryChangeEvent()
                )
            //国家类型选项
            LocationHelper.applyWeatherUnitType()
        }
    }

    /**
     * Does nothing when no user is loaded; otherwise it changes the cached user and persists it.
     */
    fun updateFavorCount(count: Int) {
        val user = getUser()
        if (user != null) {
            user.favorCount = count
            updateUser(user)
        }
    }

    /**
     * False when no power is stored or it cannot be read.
     */
    fun isVip() = getUserPower()?.isVip == true
}
