package ads.novamob

import com.optimobi.ads.optAdApi.listener.OptAdLoadExListener

/** Hears how loads of the native placement end; only the log reads them. */
internal class NativeLoadListener : OptAdLoadExListener by AdLoadLogger()
