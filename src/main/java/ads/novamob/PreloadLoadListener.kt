package ads.novamob

import com.optimobi.ads.optAdApi.listener.OptAdLoadExListener

/** Hears how loads of the first-run preload placement end; only the log reads them. */
internal class PreloadLoadListener : OptAdLoadExListener by AdLoadLogger()
