package app.news.util

import com.google.android.play.core.install.InstallState

class InstallStateListener(
    @JvmField val presenter: AppUpdateHelper,
    @JvmField val appManager: cd.b_2
) : gd.a_2 {

    override fun a(state: Any) {
        // Unchecked cast: any other state type throws ClassCastException.
        state as InstallState
        // 11: 更新包已下载完成
        if (state.installStatus() == 11 && !isDebounced()) {
            presenter.installStateListener?.let { appManager.unregisterListener(it) }

            presenter.showInstallPushDialog()
        }
    }
}
