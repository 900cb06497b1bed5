package app.task

import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.news.util.NewsCoroutines

class RunTaskLaterListener(
    private val task: NewsMediaRequestTask,
    private val onOverCallback: (() -> Unit)?
) : PushNotifyTask.Callback {
    override fun onFinished() {
        // A new scope per call. The callback runs only after requestNewsMediaFlow returns, so a
        // thrown exception skips it.
        CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
            task.requestNewsMediaFlow()
            onOverCallback?.invoke()
        }
    }
}
