package ads

import ads.novamob.AdLoadLogger
import com.optimobi.ads.optAdApi.listener.OptAdLoadExListener

/** Hears how loads of the task centre's ad end; only the log reads them. */
class AdLoadCallback : OptAdLoadExListener by AdLoadLogger()
