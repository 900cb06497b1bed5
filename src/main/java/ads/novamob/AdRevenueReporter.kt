package ads.novamob

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.optimobi.ads.optAdApi.bean.OptAdInfo
import com.optimobi.ads.optAdApi.bean.OptAdPlatform
import sdk.AdSdk

/** Reports what a shown ad earned, as Firebase Analytics' ad_impression event. */
internal object AdRevenueReporter {
    /** pingBack marks the report that AdMob sends itself; the eCPM is per thousand shows. */
    fun reportRevenue(info: OptAdInfo?, pingBack: Boolean) {
        val context = AdSdk.getInstance().getContext() ?: return
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.AD_PLATFORM, OptAdPlatform.getPlatFormName(info?.platformId ?: -1))
        params.putDouble(FirebaseAnalytics.Param.VALUE, (info?.ecpm ?: 0.0) / 1000)
        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD")
        params.putBoolean("ping_back", pingBack)
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params)
    }
}
