/*
 * A reusable action that records the throwable in Crashlytics and stamps AppLogger.lastReportTime,
 * mirroring AppLogger's own reporting path.
 */
package app.news.util

import com.google.firebase.crashlytics.FirebaseCrashlytics

class ReportExceptionAction(private val throwable: Throwable) : () -> Unit {
    override fun invoke() {
        AppLogger.lastReportTime = System.currentTimeMillis()
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }
}
