/*
 * Completion listener for a Boolean task that decides whether to activate, starting from
 * RemoteConfigs.configReady and replacing that with the task's result when the task succeeded.
 */
package ui.home.video

import app.session.RemoteConfigs
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

object TaskCompleteListener : OnCompleteListener<Boolean> {
    val formatter = PlayerStateFormatter()
    override fun onComplete(task: Task<Boolean>) {
        var shouldActivate = RemoteConfigs.configReady
        if (task.isSuccessful) {
            shouldActivate = task.result as Boolean
        }
    }

}
