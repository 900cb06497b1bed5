package ads

/** An ad network the mediation SDK may fill from, by the SDK's platform id. */
open class AdPlatform(val platformId: Int)
