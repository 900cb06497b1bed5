/*
 * Exposes a brandCode field, which the init block sets to 0.
 */
package app.news.util

import android.os.Build
import java.util.Locale

object DeviceBrand {

    /**
     * 厂商编码
     */
    @JvmField
    val brandCode: Int

    init {
        brandCode = 0
        Build.BRAND.lowercase(Locale.ROOT)
    }

}
