package app.push.notify

import app.news.util.PreferenceStore
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.network.rsp.CommonConfig

/**
 * A null appConfig leaves both the in-memory values and the stored copy unchanged.
 */
suspend fun appConfigApplyCoroutine(config: CommonConfig, updateDate: String) {
    val appConfig = config.appConfig
    appConfig?.also {
        NewsApplication.cachedThemeMode = it.maxNoticeShowSize
        NewsApplication.cachedFontSize = it.clearCacheDays
        NewsApplication.cachedPushExpire = it.pushExpire
        NewsApplication.cachedPushEffectiveDays = it.pushDataEffectiveDays
        // Setting this replaces the -1 marker, so fcmPushWorkCoroutine stops falling back to the
        // stored config.
        NewsApplication.cachedRefreshInterval = it.unlockPushShowCount
        NewsApplication.cachedNewsCategoryId = it.maxSysNoticeShowSize
        NewsApplication.cachedAdSwitch = it.pushNewsPullInterval

        // 存到本地
        PreferenceStore.putObject("key_app_config", appConfig)
        PreferenceStore.putString("key_app_config_update_date", updateDate)

    }
}
