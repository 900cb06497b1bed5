/*
 * Watches in-app update progress. Once the download finishes and isDebounced() returns false, it
 * unregisters the presenter's stored listener and asks the presenter to show the install prompt.
 */
package app.news.util

import com.google.android.play.core.install.InstallState

class InstallStateListener(
    @JvmField val presenter: CheckUpdateAppHelper,
    @JvmField val appManager: com.google.android.play.core.appupdate.AppUpdateManager
) : com.google.android.play.core.install.InstallStateUpdatedListener {

    override fun onStateUpdate(state: InstallState) {
        state as InstallState
        // 11: 更新包已下载完成
        if (state.installStatus() == 11 && !isDebounced()) {
            // Unregistering first keeps later state updates from reaching that listener.
            presenter.installStateListener?.let { appManager.unregisterListener(it) }

            presenter.showInstallPushDialog()
        }
    }
}
