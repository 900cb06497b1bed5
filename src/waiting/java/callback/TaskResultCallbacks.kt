package callback

import android.app.NotificationManager
import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import app.task2.TaskEvent
import app.task2.updateTaskItem
import com.telrenia.android.localnews.ui.task.TaskActivity
import kotlinx.coroutines.launch

// What the task center does when a screen it opened for a task returns. kind numbers the
// request, as the screen registers it.

/** Back from the redeem records: the balance may have changed. */
class ExchangeResultCallback(private val activity: TaskActivity, val kind: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        activity.lifecycleScope.launch { activity.userPointUI(null) }
    }
}

/** The location permission's answer: granted completes the location task. */
class LocationPermissionCallback(private val activity: TaskActivity, val kind: Int) : ActivityResultCallback<Boolean> {
    override fun onActivityResult(granted: Boolean) {
        if (granted) activity.locationOpened()
    }
}

/** Back from a system settings page: the tasks it may have completed are checked again. */
class SettingsResultCallback(private val activity: TaskActivity, val kind: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        activity.lifecycleScope.launch { activity.hasPendingTasks() }
    }
}

/** Back from the login screen: points, sign-in and tasks belong to the new user. */
class SignInResultCallback(private val activity: TaskActivity, val kind: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        activity.loadData()
    }
}

/** Back from the notification settings: allowing notifications completes the notice task. */
class NoticePermissionResultCallback(private val activity: TaskActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (manager.areNotificationsEnabled()) {
            updateTaskItem(TaskEvent.NOTICE_PERMISSION, 0L)
            activity.lifecycleScope.launch { activity.hasPendingTasks() }
        }
    }
}
