package ads.novamob

import com.optimobi.ads.optAdApi.listener.OptAdLoadExListener

/** Hears how loads of the full-screen native placement end; only the log reads them. */
internal class InsertNativeLoadListener : OptAdLoadExListener by AdLoadLogger()
