package ads.novamob

import com.optimobi.ads.optAdApi.listener.OptAdLoadExListener

/** Hears how loads of the second first-run preload placement end; only the log reads them. */
internal class SecondPreloadLoadListener : OptAdLoadExListener by AdLoadLogger()
