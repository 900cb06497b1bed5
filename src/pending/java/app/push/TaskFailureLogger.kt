package app.push

import com.google.android.gms.tasks.Task
import tasks.TaskRunner
import app.news.util.CrashLogger

class TaskFailureLogger(private val task: Task<*>): TaskRunner.Listener {

    /**
     * Only a failed task is logged; a successful completion writes nothing.
     */
    override fun onComplete(event: TaskRunner.Event?) {
        task.exception?.let {
            CrashLogger.instance.logThrowable("FcmToken:$event", it)
        }
    }
}
