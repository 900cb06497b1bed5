package ads.novamob

import app.news.util.PreferenceStore
import com.optimobi.ads.optAdApi.bean.OptAdError
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import com.optimobi.ads.optAdApi.bean.OptStatus
import com.optimobi.ads.optAdApi.listener.OptAdLoadExListener

/**
 * Hears the Meta cache loads: each one that brings an ad adds to the cached count
 * ("key_ad_mate_cache") and stamps the preload time ("key_last_preload_meta_ad_time") that
 * AdHelper.loadMetaCacheAd reads.
 */
internal class MetaCacheLoadListener : OptAdLoadExListener by AdLoadLogger() {
    override fun onAdLoadEnd(status: OptStatus?, info: OptAdInfo?, e: OptAdError?) {
        if (status == OptStatus.STATUS_SUCCESS) {
            PreferenceStore.putInt("key_ad_mate_cache", PreferenceStore.getInt("key_ad_mate_cache", 0) + 1)
            PreferenceStore.putLong("key_last_preload_meta_ad_time", System.currentTimeMillis())
        }
    }
}
