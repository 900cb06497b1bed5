package ads.novamob

import com.optimobi.ads.optAdApi.listener.OptAdLoadExListener

/** Hears how loads of the extra interstitial placement end; only the log reads them. */
internal class ExtraInterstitialLoadListener : OptAdLoadExListener by AdLoadLogger()
