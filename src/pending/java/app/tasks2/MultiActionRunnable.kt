/*
 * Runs one fixed action on target, chosen by kind, and takes no argument. Kinds 0 to 4 hand target
 * to an executor or a library call. Kinds 5 to 7 change an activity's screen. Any other kind stops
 * a PlacementLoader.
 */
package app.tasks2

import android.util.Log
import android.view.View
import ads.PlacementLoader
import com.amazon.device.ads.DtbOmSdkSessionManager
import com.appsflyer.internal.AFd1fSDK
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.maps.SafetyMapActivity
import com.telrenia.android.localnews.ui.post.PostActivity

/**
 * 根据 kind 执行对应的任务
 */
class MultiActionRunnable(
    val target: Any,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as StatementHolder).executor.dispatch()
            1 -> DtbOmSdkSessionManager.a(target as DtbOmSdkSessionManager)
            2 -> AFd1fSDK.c(target as AFd1fSDK)
            3 -> AnalyticsCollector.v(target as AnalyticsCollector)
            4 -> UserMetadata.c(target as UserMetadata)
            // 切换到本地新闻页
            5 -> with(target as MainActivity) {
                // Both the bottom bar's selected item and selectTab are set to navigation_local,
                // so the bar and the shown tab agree.
                isActive = false
                binding.bottomNavigation.selectedItemId = R.id.navigation_local
                selectTab(R.id.navigation_local, false)
            }
            6 -> with(target as SafetyMapActivity) {
                // If tipView is null, nothing is hidden.
                tipView?.visibility = View.GONE
            }
            // 展示键盘
            7 -> with(target as PostActivity) {
                // also hands etContent to showKeyboard, and the binding is not changed.
                binding.etContent.also(this::showKeyboard)
            }
            else -> {
                (target as PlacementLoader).running.set(false)
                target.stopped.set(true)
                Log.e("algorithm", "[${target.tag}] stopWork10s后结束瀑布流")
            }
        }
    }
}
