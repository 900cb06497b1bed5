package sdk

import android.app.Application
import android.content.Context
import ads.AdPlatform
import com.optimobi.ads.optAdApi.OptAdSdk

/**
 * The app's hold on the mediation SDK: starting it with the application, and the ad networks
 * registered with it. Each network's own SDK class extends this one.
 */
open class AdSdk {
    fun getContext(): Context? = application

    companion object {
        private val instance = AdSdk()
        private val platforms = LinkedHashMap<Int, AdPlatform>()

        @Volatile
        private var application: Application? = null

        /** Whether the SDK was left to start later; the splash clears it when it starts the SDK. */
        @JvmStatic
        var isLazyInit = true

        @JvmStatic
        fun getInstance(): AdSdk = instance

        @JvmStatic
        fun init(context: Context) {
            val app = context.applicationContext as Application
            application = app
            OptAdSdk.init(app)
        }

        /** Registers a network; one registered again under the same id replaces the earlier one. */
        @JvmStatic
        fun register(platform: AdPlatform) {
            synchronized(platforms) { platforms[platform.platformId] = platform }
        }
    }
}
