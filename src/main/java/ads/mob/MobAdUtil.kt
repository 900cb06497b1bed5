package ads.mob

import ads.AdPlacement

/** The feed's native placement. */
object MobAdUtil {
    val nativeFeed = AdPlacement("Native_Feed")
}
