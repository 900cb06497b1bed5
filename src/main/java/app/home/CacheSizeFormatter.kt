/*
 * Sums internal and external byte counts and formats the total as one readable file-size string
 * via the application context.
 */
package app.home

import android.text.format.Formatter
import com.telrenia.android.localnews.NewsApplication

/** Formats the combined cache size. */
internal class CacheSizeFormatter(
    private val internalSize: Long,
    private val externalSize: Long,
) {
    fun format(): String {
        return Formatter.formatFileSize(
            NewsApplication.INSTANCE,
            (internalSize + externalSize)
        )
    }
}
