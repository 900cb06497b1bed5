package app.push.notify

import app.news.util.PreferenceStore
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.network.rsp.CommonConfig

/**
 * A null appConfig leaves both the in-memory values and the stored copy unchanged; a value the
 * config lacks is cached as -1 (not loaded).
 */
suspend fun appConfigApplyCoroutine(config: CommonConfig, updateDate: String) {
    val appConfig = config.appConfig
    appConfig?.also {
        NewsApplication.cachedThemeMode = it.maxNoticeShowSize ?: -1
        NewsApplication.cachedFontSize = it.clearCacheDays ?: -1
        NewsApplication.cachedPushExpire = it.pushExpire ?: -1
        NewsApplication.cachedPushEffectiveDays = it.pushDataEffectiveDays ?: -1
        // Setting this replaces the -1 marker, so fcmPushWorkCoroutine stops falling back to the
        // stored config.
        NewsApplication.cachedRefreshInterval = it.unlockPushShowCount ?: -1
        NewsApplication.cachedNewsCategoryId = it.maxSysNoticeShowSize ?: -1
        NewsApplication.cachedAdSwitch = it.pushNewsPullInterval ?: -1

        // 存到本地
        PreferenceStore.putObject("key_app_config", appConfig)
        PreferenceStore.putString("key_app_config_update_date", updateDate)

    }
}
