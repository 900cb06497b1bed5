package ads

import android.view.View
import app.ad.AdEventListener

/** The top slot's listener when a native ad fills it. */
class NativeBannerLoadListener(listener: AdEventListener, type: String, adView: View, slot: Int) :
    BannerLoadListener(listener, type, adView, slot)
