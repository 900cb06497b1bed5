package background

import task.TaskRunner

/**
 * The work handed to TaskRunner each time a screen of the app starts; with none set, the start
 * only makes sure the app's session is there.
 */
object BackgroundTaskHolder {
    @JvmField
    var task: TaskRunner.Listener? = null
}
