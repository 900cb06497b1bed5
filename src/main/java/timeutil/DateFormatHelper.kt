package timeutil

import java.text.SimpleDateFormat
import java.util.Locale

/** Date formats for the screens' date headers, in the device's locale. */
object DateFormatHelper {
    fun getFormat(pattern: String): SimpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
}
