/*
 * After a pause, passes a fetched version response to CheckUpdateAppHelper on the main thread,
 * unless the shared hasNewVersion flag was set in the meantime. The helper then either handles the
 * new version or is told the check finished.
 */
package app.news.util

import com.telrenia.android.localnews.network.rsp.VersionResp
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class CheckUpdateTask(
    private val hasNewVersion: Ref.BooleanRef,
    private val versionResp: VersionResp,
    private val helper: CheckUpdateAppHelper,
    private val pushTypes: List<String>
) {
    suspend fun invokeSuspend() {
        Thread.currentThread().name
        delay(500L)
        // The flag is read after the delay, so any other holder of this same Ref can set it during
        // those 500 ms and suppress this result.
        if (!hasNewVersion.element) {
            withContext(Dispatchers.Main) {
                CheckUpdateResultTask(versionResp, helper, pushTypes).invokeSuspend()
            }
        }
    }

    private class CheckUpdateResultTask(
        private val versionResp: VersionResp,
        private val helper: CheckUpdateAppHelper,
        private val pushTypes: List<String>
    ) {
        fun invokeSuspend() {
            if (versionResp.hasNewVersion()) {
                helper.handleVersion(versionResp, pushTypes)
            } else {
                helper.notifyFinished()
            }
        }
    }
}
