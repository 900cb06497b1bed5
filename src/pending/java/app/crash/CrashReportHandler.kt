/*
 * Handles uncaught exceptions by storing a report when any frame in the throwable's cause chain
 * passes g_2.c, then hands the exception to the previous handler if there is one. The companion's
 * sendCrashReports loads report files and keeps those whose c() is true. It sorts them with
 * RankComparator.BY_SCORE, sends at most five as crash_reports through g_2.f, and gives the sorted
 * list to ReportUploadCallback.
 */
package app.crash

import com.facebook.internal.Utility
import h9.b_2
import h9.c_2
import h9.f_2
import h9.g_2
import org.json.JSONArray
import app.sort.RankComparator
import java.io.File
import kotlin.math.min

class CrashReportHandler(
    private val previousHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    companion object CrashReportSender {
        private val TAG = CrashReportHandler::class.java.canonicalName
        private var instance: CrashReportHandler? = null

        fun sendCrashReports() {
            if (Utility.isDataProcessingRestricted()) {
                return
            }


            // Get all the crash reports from the crash reports directory
            val files = g_2.b()?.listFiles(f_2.a) ?: arrayOf<File>()
            val validReports = mutableListOf<c_2>()
            for (file in files) {
                val report = c_2.a_2.a(file)
                if (report.c()) {
                    validReports.add(report)
                }
            }

            val topReports = validReports.sortedWith(RankComparator.BY_SCORE)
            val reportsArray = JSONArray()
            // min caps the array at five: with two valid reports both are added, with eight only
            // the first five.
            for (i in 0 until min(topReports.size, 5)) {
                reportsArray.put(topReports[i])
            }

            g_2.f(
                "crash_reports",
                reportsArray,
                ReportUploadCallback(topReports)
            )
        }
    }


    override fun uncaughtException(t: Thread, e: Throwable) {
        var shouldStore = false
        if (e != null) {
            var cause: Throwable? = null
            var reason: Throwable? = e
            // The reason !== cause test stops the walk when a throwable is its own cause. The
            // labeled break ends both loops at the first matching frame.
            outer@ while (reason != null && reason !== cause) {
                for (element in reason.stackTrace) {
                    if(g_2.c(element)) {
                        shouldStore = true
                        break@outer
                    }
                }
                cause = reason
                reason = cause.cause
            }
        }

        if (shouldStore) {
            b_2.f(e)
            c_2(e, c_2.b_2.CrashReport).d()
        }

        // Hand the exception on to the previously installed handler
        previousHandler?.uncaughtException(t, e)
    }
}
