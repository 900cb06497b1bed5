package adplatform

import ads.AdPlatform

/** AdMob (platform 4), the network the app's placements fill from first. */
class DefaultAdPlatform private constructor() : AdPlatform(4) {
    companion object {
        private val instance = DefaultAdPlatform()

        @JvmStatic
        fun getInstance(): DefaultAdPlatform = instance
    }
}
