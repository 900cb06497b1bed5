/*
 * Handles attribution callbacks. A successful conversion logs two startup flags and records
 * campaign data and an attribution type. When the payload carries deep_link_sub2, it fetches the
 * referenced news item on the IO scope and passes it to DeepLinkNewsTask. The activity is used
 * only for the install referrer check on organic installs made today, and MMKV flags mark a
 * facebook source and that conversion data arrived. The failure and app-open callbacks take no
 * action.
 */
package app.splash

import api.UserApiHolder
import app.analytics.AttributionListener
import app.api.CancelPredicate
import app.api.FlowOptions
import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.InstallReferrerHelper
import app.news.util.NewsCoroutines
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.network.req.FullNewsReq
import com.telrenia.android.localnews.ui.splash.BaseSplashActivity
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * AppsFlyer conversion callback handler.
 *
 * Handles attribution data from AppsFlyer SDK, tracks campaign information,
 * and manages user attribution for marketing analytics.
 */
class AfConversionListener(
    private val activity: BaseSplashActivity,
) : AttributionListener {

    override fun onConversionDataSuccess(map: Map<String, Any>?) {
        // Each flag that is true is logged once and then cleared, so a repeated callback does not
        // log it again unless it is set back to true.
        if (NewsApplication.remoteConfigReady) {
            NewsApplication.remoteConfigReady = false
            Analytics.logRemoteConfigReady()
        }
        if (NewsApplication.workersStarted) {
            NewsApplication.workersStarted = false
            Analytics.logWorkersStarted()
        }
        map.toString()
        // A null or empty map skips all handling below, including the key_gy_from flag.
        if (!map.isNullOrEmpty()) {
            try {
                // Missing keys become empty strings, so an absent af_status falls to the
                // non-organic branch.
                val afStatus = map["af_status"]?.toString() ?: ""
                val mediaSource = map["media_source"]?.toString() ?: ""
                Analytics.logEvent("Sum_AF_CallBack", "AfStatus", afStatus, "MideaSource", mediaSource)

                val campaign = map["campaign"]?.toString() ?: ""
                val campaignId = map["campaign_id"]?.toString() ?: ""
                Analytics.setCampaignInfo(campaign, campaignId, mediaSource)

                // The comparison ignores case, so "organic" and "ORGANIC" both count as organic.
                if (afStatus.lowercase(Locale.getDefault()) == "Organic".lowercase(Locale.getDefault())) {
                    // The install referrer is checked only when the first install time falls on
                    // today.
                    if (DateUtils.isToday(DateUtils.getFirstInstallTime())) {
                        InstallReferrerHelper().checkInstallReferrer(activity)
                    }
                    // The type is 2 when the media source contains "email" or "web2app" in any
                    // case, otherwise 1 here and 3 in the non-organic branch; for example, organic
                    // "Web2App_x" gives 2 and non-organic "Facebook Ads" gives 3.
                    Analytics.setAttributionType(if (mediaSource.lowercase().contains("email") || mediaSource.lowercase().contains("web2app")) 2 else 1)
                } else {
                    if (mediaSource.lowercase().contains("facebook")) {
                        try {
                            // A failed write is swallowed, so attribution handling continues.
                            MMKV.defaultMMKV().encode("key_fb_user", true)
                        } catch (e: Exception) {
                            e.toString()
                        }
                    }
                    Analytics.setAttributionType(if (mediaSource.lowercase().contains("email") || mediaSource.lowercase().contains("web2app")) 2 else 3)
                }

                // Without deep_link_sub2 no news is fetched.
                map["deep_link_sub2"]?.toString()?.let { deepLink ->
                    val loadNews = { news: News -> NewsCoroutines.ioScope.launch { DeepLinkNewsTask(news)() } }
                    NewsCoroutines.ioScope.launch {
                        try {
                            // The deep link value is decoded into a JSON payload holding the news id and type
                            val json: String = app.news.util.Base64Text.decodeToString(deepLink)
                            val jsonObject = JSONObject(json)
                            val newsStrId = jsonObject.optString("news_id")
                            // A missing or empty news_id gives -1 and no request is sent; a
                            // non-numeric id throws and is caught below.
                            val newsId = if (newsStrId.isNotEmpty()) newsStrId.toLong() else -1L
                            if (newsId != -1L) {
                                // Any other or missing obj_type, which optInt reads as 0, uses the
                                // news info request instead of the short video one.
                                if (jsonObject.optInt("obj_type") == ObjTypeEnum.Video.type) {
                                    val apiService = UserApiHolder
                                    // The last lambda passes the response's news, if present, to
                                    // loadNews; the lambda before it does nothing.
                                    apiService.sendFlow(
                                        apiService.flowResp { fetchShortVideoDetailRx(FullNewsReq(newsId)) },
                                        FlowOptions(true, CancelPredicate { it is CancellationException }),
                                        { },
                                        { it.news?.run(loadNews) },
                                    )
                                } else {
                                    val apiService = UserApiHolder
                                    apiService.sendFlow(
                                        apiService.flowResp { fetchNewsInfoRx(FullNewsReq(newsId)) },
                                        FlowOptions(true, CancelPredicate { it is CancellationException }),
                                        { },
                                        { it.news?.run(loadNews) },
                                    )
                                }
                            }
                        } catch (th: Throwable) {
                            // Errors in decoding, parsing or sending are only printed.
                            th.printStackTrace()
                        }
                    }
                }
            } catch (th: Throwable) {
                th.printStackTrace()
            }
            try {
                // This flag is written for every non-empty map, even when parsing above failed,
                // because it sits outside that try.
                MMKV.defaultMMKV().encode("key_gy_from", true)
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    override fun onConversionFailure() {
    }

    override fun onAttributionFailure() {
    }

    override fun onAppOpenAttribution(map: Map<String, String>?) {
        map.toString()
    }
}
