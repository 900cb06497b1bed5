package ads

import android.app.Application
import adplatform.BackupAdPlatform
import adplatform.DefaultAdPlatform
import app.ad.AdHelper
import sdk.AdSdk

/** Ad start-up steps of the application. */
object AdUtil {
    /** Starts the SDK through AdHelper, which then knows the ads are initialised. */
    fun initAd(application: Application) {
        AdHelper.initAds(application)
    }

    /** Registers the ad networks the placements fill from. */
    fun registerAdPlatforms() {
        AdSdk.register(DefaultAdPlatform.getInstance())
        AdSdk.register(BackupAdPlatform())
    }
}
