/*
 * When the app-update info lookup completes, hands the callback flag, version response, presenter
 * and ignore list to CheckUpdateTask. Nothing runs if the activity is already destroyed.
 */
package app.news.util

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.telrenia.android.localnews.network.rsp.VersionResp

class UpdateCheckCompleteListener(
    @JvmField val presenter: CheckUpdateAppHelper,
    @JvmField val callback: kotlin.jvm.internal.Ref.BooleanRef,
    @JvmField val version: VersionResp,
    @JvmField val ignoreList: List<*>
) : OnCompleteListener<com.google.android.play.core.appupdate.AppUpdateInfo> {

    override fun onComplete(task: Task<com.google.android.play.core.appupdate.AppUpdateInfo>) {
        // 页面已销毁时不再处理
        if (presenter.activity.isDestroyed) return

        // lifecycleScope ties the coroutine to the activity's lifecycle, and Dispatchers.IO keeps
        // the work off the main thread.
        presenter.activity.lifecycleScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            @Suppress("UNCHECKED_CAST")
            CheckUpdateTask(callback, version, presenter, ignoreList as List<String>).invokeSuspend()
        }
    }
}
