/*
 * Logs the exception, if any, of the task passed in, tagged "FcmToken:" plus the completed event.
 */
package app.push

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.OnCompleteListener
import app.news.util.CrashLogger

class TaskFailureLogger(private val task: Task<*>): OnCompleteListener<Any?> {

    override fun onComplete(event: Task<Any?>) {
        task.exception?.let {
            CrashLogger.instance.logThrowable("FcmToken:$event", it)
        }
    }
}
