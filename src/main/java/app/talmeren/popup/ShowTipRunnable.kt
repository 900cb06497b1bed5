/*
 * Shows a follow-event popup anchored to the given list item's root. The popup's action logs a
 * click and resumes the fragment's follow flow.
 */
package app.talmeren.popup

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.dialog.FollowEventPop
import app.news.util.Analytics
import com.telrenia.android.localnews.ui.maps.MapFragment
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.ElectionListBinding

class ShowTipRunnable(
    val view: View,
    val mapFragment: MapFragment,
    // 弹窗锚定的列表项 binding
    val binding: ElectionListBinding
) : Runnable {
    override fun run() {
            try {

                // 关注事件弹窗：点击后记录埋点并在 mapFragment 的生命周期内处理关注
                val popup = FollowEventPop(mapFragment.requireActivity()) {

                    Analytics.logEvent("TalmeRen_Event_Follow_Click")

                    // Launching in the fragment's lifecycleScope cancels this work if the fragment
                    // is destroyed.
                    mapFragment.lifecycleScope.launch {
                        mapFragment.showFollowPopContinuation()
                    }
                }

                // 显示 popup anchored to the view
                popup.showPop(binding.root)
            } catch (e: Throwable) {
                // Catching Throwable means failures, such as requireActivity on a detached
                // fragment, are printed instead of crashing.
                e.printStackTrace()
            }
    }
}
