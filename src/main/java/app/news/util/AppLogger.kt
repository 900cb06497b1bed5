/*
 * Routes errors and info messages into Firebase Crashlytics. The public error entry points all
 * funnel into logThrowable, which writes the flattened stack trace as an error log line and then
 * records the exception. lastReportTime is state shared with ReportExceptionAction. recordCrash
 * and that class set it, and logThrowable reads it to delay reports that come within a second of
 * the previous one.
 */
package app.news.util

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Random

object AppLogger {
    /**
     * Milliseconds of the last recordException call, with 0 meaning none yet, so the first report
     * goes out immediately.
     */
    var lastReportTime: Long = 0

    /** Set once FirebaseApp is initialised, so it is initialised only once per process. */
    var firebaseInitialized = false

    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance: AppLogger get() = this

    fun logError(tag: String, throwable: Throwable) = logThrowable(tag, throwable)
    fun logException(tag: String, throwable: Throwable) = logThrowable(tag, throwable)
    fun report(tag: String, throwable: Throwable) = logThrowable(tag, throwable)
    fun log(msg: String) = logInfo(msg)
    fun d(msg: String) = logInfo(msg)

    /**
     * 为了避免短时间内大量异常上报至Firebase，距上次上报不足1000ms时随机延迟后再上报
     */
    fun logThrowable(tag: String, throwable: Throwable) {
        val currentTS = System.currentTimeMillis()
        // More than 1000 ms since the last record means report now. Otherwise the report runs
        // after a random 0–490 ms in steps of 10, since nextInt(50) gives 0..49; a roll of 17
        // waits 170 ms.
        if ((currentTS - lastReportTime) > 1000) {
            logError(tag, stackTraceToString(throwable))
            recordCrash(throwable)
        } else {
            NewsCoroutines.runAfterDelay(Random().nextInt(50) * 10) {
                logError(tag, stackTraceToString(throwable))
                recordCrash(throwable)
            }
        }
    }

    fun logInfo(msg: String) {
        FirebaseCrashlytics.getInstance()
            .log("${levelName(Log.INFO)}: $msg")
    }

    /**
     * Maps an android.util.Log priority to its one-letter tag, and any unknown value falls back to
     * "V".
     */
    private fun levelName(level: Int): String {
        return when (level) {
            Log.VERBOSE -> "V"
            Log.DEBUG -> "D"
            Log.INFO -> "I"
            Log.WARN -> "W"
            Log.ERROR -> "E"
            Log.ASSERT -> "A"
            else -> "V"
        }
    }

    private fun logError(tag: String, msg: String) {
        FirebaseCrashlytics.getInstance()
            .log("${levelName(Log.ERROR)}/$tag: $msg")
    }

    /**
     * Prints the throwable's trace and then each cause's trace in turn into one string, and
     * returns an empty string if no text could be obtained.
     */
    private fun stackTraceToString(e: Throwable): String {
        var sw: StringWriter? = null
        var pw: PrintWriter? = null
        try {
            sw = StringWriter()
            pw = PrintWriter(sw)
            e.printStackTrace(pw)
            var cause: Throwable? = e.cause
            while (cause != null) {
                cause.printStackTrace(pw)
                cause = cause.cause
            }
        } catch (e2: Exception) {
            e2.printStackTrace()
        } finally {
            // Closing the PrintWriter flushes its buffered output into sw before sw is read below.
            pw?.close()
        }
        if (sw != null) {
            try {
                return sw.toString()
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
        return ""
    }

    private fun recordCrash(e: Throwable) {
        lastReportTime = System.currentTimeMillis()
        FirebaseCrashlytics.getInstance().recordException(e)
    }
}
