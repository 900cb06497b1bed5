/*
 * Date and install-age helpers for the news app. Display formatters build a `Calendar` in the
 * locale from `getLocale()` and turn month and weekday numbers into string resources through
 * `monthRes` and `weekdayRes`. Day counters measure from a stored start time to 23:59:59 today and
 * count the current day. These start times are the app's first install time, kept in
 * `cachedFirstInstallTime` and MMKV, and the first permission-guide time, kept in MMKV. Read
 * failures on MMKV fall back to 0, which is treated as "not recorded yet".
 */
package app.news.util

import android.content.Context
import android.text.format.DateFormat
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.tencent.mmkv.MMKV
import location.LocationHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtils {
    /**
     * Indexed by `Calendar.DAY_OF_WEEK - 1`, so Sunday (1) maps to index 0 and Saturday (7) to
     * index 6.
     */
    private val weekdayRes = arrayOf(
        R.string.App_Sun, R.string.App_Mon, R.string.App_Tues, R.string.App_Wed,
        R.string.App_Thur, R.string.App_Fri, R.string.App_Sat
    )
    /**
     * Indexed by zero-based month, as computed in `getMonthRes`.
     */
    private val monthRes = arrayOf(
        R.string.App_Jan, R.string.App_Feb, R.string.App_Mar, R.string.App_Apr, R.string.App_May,
        R.string.App_Jun, R.string.App_Jul, R.string.App_Aug, R.string.App_Sept, R.string.App_Oct,
        R.string.App_Nov, R.string.App_Dec
    )
    /**
     * Holds null until the first lookup; 0 is also treated as unknown, so the lookup runs again.
     */
    private var cachedFirstInstallTime: Long? = null

    fun getFirstInstallTime(): Long {
        // MMKV returns 0 for a missing key, so 0 means "never stored" both here and in the cache
        // check.
        if (cachedFirstInstallTime == null || cachedFirstInstallTime == 0L) {
            val app = NewsApplication.getApplication()
            val cacheValue = try {
                MMKV.defaultMMKV().decodeLong("appfirstinstalltime")
            } catch (e: Exception) {
                e.toString()
                0L
            }
            if (0L == cacheValue) {
                // If the package manager lookup throws, -1 is cached and written to MMKV. Because
                // -1 is non-zero, later calls and later launches reuse it instead of querying
                // again.
                cachedFirstInstallTime = runCatching {
                    app.packageManager.getPackageInfo(app.packageName, 0).firstInstallTime
                }.getOrElse {
                    it.printStackTrace()
                    -1L
                }
                cachedFirstInstallTime?.let { time ->
                    try {
                        MMKV.defaultMMKV().encode("appfirstinstalltime", time)
                    } catch (e: Exception) {
                        e.toString()
                    }
                }
            } else {
                cachedFirstInstallTime = cacheValue
            }
        }
        return cachedFirstInstallTime!!
    }

    /** Whole days since the first install (0 on the install day), as the install-age checks read it. */
    fun getInstallDays(): Int = ((System.currentTimeMillis() - getFirstInstallTime()) / 86_400_000L).toInt()

    /**
     * Formats a timestamp as day-month-year with dashes, e.g. 5 March 2024 → "05-03-2024".
     */
    fun formatDateDash(time: Long): String {
        val cal: Calendar = Calendar.getInstance(getLocale())
        cal.timeInMillis = time
        return DateFormat.format("dd-MM-yyyy", cal).toString()
    }

    fun formatDateSlash(time: Long): String {
        val cal: Calendar = Calendar.getInstance(getLocale())
        cal.timeInMillis = time
        return DateFormat.format("dd/MM/yyyy", cal).toString()
    }

    fun formatDateTime(time: Long): String {
        val cal: Calendar = Calendar.getInstance(getLocale())
        cal.timeInMillis = time
        // `hh` is the 12-hour clock field, so 15:30 is written as "03:30:00".
        return DateFormat.format("yyyy-MM-dd hh:mm:ss", cal).toString()
    }

    fun formatDayOfMonth(time: Long): String {
        val cal: Calendar = Calendar.getInstance(getLocale())
        cal.timeInMillis = time
        val d: String = DateFormat.format("dd", cal).toString()
        // Strips the leading zero: "05" → "5". Values like "10" or "20" do not start with "0", so
        // they are left whole.
        return if (d.startsWith("0")) d.replace("0", "") else d
    }

    fun formatMonthDay(context: Context, time: Long): String {
        val month = context.resources.getString(getMonthRes(time))
        // The day number gets a suffix from a string resource that depends on the selected
        // country; other countries get no suffix.
        val day = formatDayOfMonth(time) +
                when (LocationHelper.getSelectedCountry()) {
                    "JP" -> context.getString(R.string.App_Sun)
                    "KR" -> context.getString(R.string.App_Date_Sunday)
                    else -> ""
                }
        // Month and day are joined with a space; `formatMonthDayCompact` builds the same parts
        // without the space.
        return "$month $day"
    }

    fun formatMonthDayCompact(context: Context, time: Long): String {
        val month = context.resources.getString(getMonthRes(time))
        val day = formatDayOfMonth(time) +
                when (LocationHelper.getSelectedCountry()) {
                    "JP" -> context.getString(R.string.App_Sun)
                    "KR" -> context.getString(R.string.App_Date_Sunday)
                    else -> ""
                }
        return "$month$day"
    }

    fun formatFullDate(context: Context, time: Long): String {
        val month = context.resources.getString(getMonthRes(time))
        val day = formatDayOfMonth(time) +
                when (LocationHelper.getSelectedCountry()) {
                    "JP" -> context.getString(R.string.App_Sun)
                    "KR" -> context.getString(R.string.App_Date_Sunday)
                    else -> ""
                }
        // This calendar uses the default locale rather than `getLocale()`. `DAY_OF_WEEK` is 1..7,
        // so `week - 1` stays inside `weekdayRes`.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        val week = calendar[Calendar.DAY_OF_WEEK]
        val weekStr = context.getString(weekdayRes[week - 1])
        return "$weekStr $month $day"
    }

    fun getLocale(): Locale {
        // A missing or unreadable country falls back to "US". Only "JP" yields Japanese; every
        // other value, "US" included, yields English.
        val cSelectCountry = (try {
            MMKV.defaultMMKV().decodeString("key_select_country") ?: ""
        } catch (e: Exception) {
            e.toString()
            ""
        }).ifEmpty { "US" }
        return if (cSelectCountry == "JP") Locale.JAPANESE else Locale.ENGLISH
    }

    fun getMonthRes(time: Long): Int {
        val cal: Calendar = Calendar.getInstance(getLocale())
        cal.timeInMillis = time
        // "MM" gives "01".."12"; for example March → "03" → 3 - 1 = 2 → `App_Mar`.
        val month: Int = DateFormat.format("MM", cal).toString().toInt() - 1
        return monthRes[month]
    }

    fun getDaysSince(time: Long): Int {
        val cal = Calendar.getInstance()
        cal.time = Date()
        // Moves "now" to 23:59:59 today, so the day count includes today. Example: a time at 00:00
        // today is about 86,399 s earlier, which divides to 0, plus 1 gives 1. A time at noon
        // yesterday divides to 1, plus 1 gives 2.
        cal.set(Calendar.HOUR_OF_DAY, 23)
        cal.set(Calendar.MINUTE, 59)
        cal.set(Calendar.SECOND, 59)

        return (((cal.timeInMillis - time) / (24 * 3600 * 1000)).toInt() + 1)
    }

    /**
     * 从首次记录权限引导的日期起算的天数（含今天），首次调用时记录当前时间
     */
    fun getPermissionGuideDays(): Int {
        // A missing key decodes as 0; on that first call the current time is stored, so the count
        // starts at 1.
        var t = try {
            MMKV.defaultMMKV().decodeLong("permission_guide_first_day")
        } catch (e: Exception) {
            e.toString()
            0L
        }
        if (0L == t) {
            t = System.currentTimeMillis()
            try {
                MMKV.defaultMMKV().encode("permission_guide_first_day", t)
            } catch (e: Exception) {
                e.toString()
            }
        }
        val cL: Calendar = Calendar.getInstance()
        cL.setTime(Date())
        cL.set(Calendar.HOUR_OF_DAY, 23)
        cL.set(Calendar.MINUTE, 59)
        cL.set(Calendar.SECOND, 59)
        // Same end-of-today arithmetic as `getDaysSince`.
        return (((cL.getTimeInMillis() - t) / (24 * 3600 * 1000)).toInt() + 1)
    }

    /**
     * Counts the days the app is used: the first call on a new day stores the day and adds one to
     * "key_active_day_count".
     */
    fun updateActiveDay() {
        // The dashed date string serves as the day key, so one increment happens per calendar date
        // in that calendar's zone.
        val today = formatDateDash(System.currentTimeMillis())
        val mmkv = MMKV.defaultMMKV()
        if (mmkv.decodeString("key_active_day") != today) {
            mmkv.encode("key_active_day", today)
            mmkv.encode("key_active_day_count", mmkv.decodeInt("key_active_day_count", 0) + 1)
        }
    }

    /**
     * Inclusive count from first install, unlike `getInstallDays`, which truncates from the
     * current moment and starts at 0.
     */
    fun getDaysSinceInstall(): Int {
        val t = getFirstInstallTime()
        val cL: Calendar = Calendar.getInstance()
        cL.setTime(Date())
        cL.set(Calendar.HOUR_OF_DAY, 23)
        cL.set(Calendar.MINUTE, 59)
        cL.set(Calendar.SECOND, 59)
        return (((cL.getTimeInMillis() - t) / (24 * 3600 * 1000)).toInt() + 1)
    }

    fun formatDateInDefaultZone(time: Long): String {
        // No locale is passed, so the default locale's digits and symbols apply.
        val dateFormat = SimpleDateFormat("dd-MM-yyyy")
        dateFormat.timeZone = TimeZone.getDefault()
        return dateFormat.format(time)
    }

    /**
     * 获取当前时间距离当天零点的秒数
     */
    fun getSecondsOfDay(): Long {
        val now: Long = System.currentTimeMillis()

        // Formatting "now" to a date-only string and parsing it back yields local midnight in the
        // default zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val cur: String = sdf.format(now)
        val date = sdf.parse(cur)
        val zerotime: Long = date!!.getTime()

        val second = (now - zerotime) / 1000

        // The remainder keeps the result within 0..86,399 seconds.
        return (second % (24 * 60 * 60))
    }

    /**
     * Compares year and day-of-year in the default time zone, so two times on the same local date
     * match even if they are less than a minute apart across midnight in UTC.
     */
    fun isSameDay(time1: Long, time2: Long): Boolean {
        val cal1 = Calendar.getInstance().apply { timeInMillis = time1 }
        val cal2 = Calendar.getInstance().apply { timeInMillis = time2 }
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR))
    }

    fun isToday(time: Long): Boolean {
        return isSameDay(System.currentTimeMillis(), time)
    }

    fun formatIsoDate(time: Long): String {
        // On any `Throwable` during formatting, an empty string is returned instead.
        return try {
            val date = Date(time)
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            dateFormat.format(date)
        } catch (e: Throwable) {
            e.printStackTrace()
            ""
        }
    }

    fun formatIsoDateTime(time: Long): String {
        return try {
            val date = Date(time)
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            dateFormat.format(date)
        } catch (e: Throwable) {
            e.printStackTrace()
            ""
        }
    }
}
