package ads.novamob

import com.optimobi.ads.optAdApi.listener.OptAdLoadExListener

/** Hears how loads of the interstitial placement end; only the log reads them. */
internal class InterstitialLoadListener : OptAdLoadExListener by AdLoadLogger()
