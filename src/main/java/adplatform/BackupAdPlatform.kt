package adplatform

import ads.AdPlatform

/** Google Ad Manager (platform 28), the network that fills when the default one has nothing. */
class BackupAdPlatform : AdPlatform(28)
