/*
 * Listens for changes to the deeplink preference, reports the new value to analytics, and copies
 * it into MMKV under the owner's ddlDeepLinkKey.
 */
package app.splash

import android.content.SharedPreferences
import app.news.util.Analytics
import com.telrenia.android.localnews.ui.splash.BaseSplashActivity
import com.tencent.mmkv.MMKV

class PreferenceChangeListener(val owner: BaseSplashActivity) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        if ("deeplink" == key) {
            val deeplink = sharedPreferences.getString(key, null)
            Analytics.tracker.onDeeplink(deeplink)
            try {
                // A missing deeplink is stored as an empty string, and MMKV errors are caught
                // inside the listener.
                MMKV.defaultMMKV().encode(owner.ddlDeepLinkKey, deeplink ?: "")
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

}
