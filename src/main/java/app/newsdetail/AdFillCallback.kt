/*
 * Parses the page's answer to the ad-slot query and places ad containers over the news web view.
 * NewsHtmlViewHolder.requestAds passes an instance to evaluateJavascript. With addMode true, each
 * slot gets a new AdContainerView at its offset. Otherwise, existing containers whose slot matches
 * are moved to the new offset.
 */
package app.newsdetail

import android.text.TextUtils
import android.webkit.ValueCallback
import app.ads.AdContainerView
import androidx.core.view.get
import api.UserSession
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telrenia.android.localnews.network.rsp.User
import org.json.JSONArray
import app.news.util.CrashLogger
import app.news.util.dipToPx

class AdFillCallback(
    val host: NewsHtmlViewHolder,
    adHeight: Float,
    val addMode: Boolean
) : ValueCallback<String> {

    /**
     * The value arrives as a JSON-encoded string literal, so its outer quotes and backslashes are
     * removed before it is parsed as an array of objects with "id" and "top".
     */
    override fun onReceiveValue(value: String?) {
        val json = value ?: ""
        // A result of length 2 or less is skipped, which covers an empty quoted string; a result
        // of null or undefined in JavaScript returns early.
        if (!TextUtils.isEmpty(json) && json.length > 2) {
            if (json.trim().equals("null", true) || json.trim()
                    .equals("undefined", true)
            ) {
                return
            }
            try {
                // Strip the surrounding quotes and escape characters of the JS result
                val unescapedJson = json.subSequence(1, json.length - 1)
                    .toString()
                    .replace("\\", "")
                val objects = JSONArray(unescapedJson)
                val adCount = objects.length()
                for (i in 0 until adCount) {
                    val ad = objects.getJSONObject(i)
                    // The "id" value is compared with AdContainerView.slot, and "top" is passed
                    // through dipToPx before it is used as translationY.
                    val className = ad.getString("id")
                    val top = ad.getInt("top")
                    if (addMode) {
                        // Containers are appended without looking for one with the same slot, so
                        // add mode must run once per set of slots; tryLoadAds ensures this through
                        // adsRequested.
                        val adContainerView = AdContainerView(host.context, className)
                        adContainerView.translationY = top.toFloat().dipToPx()
                        host.binding.webView.addView(adContainerView)
                    } else {
                        // Update mode scans every child and moves each AdContainerView whose slot
                        // equals the id; containers with no matching entry keep their position.
                        val childCount = host.binding.webView.childCount
                        for (i in 0 until childCount) {
                            if (host.binding.webView[i] is AdContainerView && (host.binding.webView[i] as AdContainerView).slot == className
                            ) {
                                if (host.binding.webView[i].translationY != top.toFloat().dipToPx()) {
                                    host.binding.webView[i].translationY = top.toFloat().dipToPx()
                                } else {
                                    host.binding.webView[i].translationY
                                    top.toFloat().dipToPx()
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                // Parse or missing-key failures land here, after any earlier entries were already
                // placed; the user, the news id and the raw result are attached as Crashlytics
                // keys before the throwable is logged.
                val user: User? = UserSession.getUser()
                FirebaseCrashlytics.getInstance().setCustomKey("User", user?.toString() ?: "")
                FirebaseCrashlytics.getInstance().setCustomKey("newsId", host.newsId.toString())
                FirebaseCrashlytics.getInstance().setCustomKey("json", json)
                CrashLogger.instance.logThrowable("NewsHtml queryAdElement fill ad element", e)

                e.message
            }
        }
    }
}
