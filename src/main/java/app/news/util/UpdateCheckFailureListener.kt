/*
 * When the app-update info lookup fails, falls back to the server's version response: it sets the
 * callback flag, then either handles the new version or reports the check finished.
 */
package app.news.util

import com.google.android.gms.tasks.OnFailureListener
import com.telrenia.android.localnews.network.rsp.VersionResp

class UpdateCheckFailureListener(
    @JvmField val presenter: CheckUpdateAppHelper,
    @JvmField val callback: kotlin.jvm.internal.Ref.BooleanRef,
    @JvmField val version: VersionResp,
    @JvmField val ignoreList: List<*>
) : OnFailureListener {

    override fun onFailure(e: Exception) {
        if (presenter.activity.isDestroyed) return

        // The flag is set before branching, so it is true whichever presenter call follows.
        callback.element = true
        e.toString()
        if (version.hasNewVersion()) {
            @Suppress("UNCHECKED_CAST")
            presenter.handleVersion(version, ignoreList as List<String>)
        } else {
            presenter.notifyFinished()
        }
    }
}
