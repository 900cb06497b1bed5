/*
 * Handles splash progress states that arrive as a nullable Triple. A non-null first element asks
 * for the layout to be prepared once. The Int second element is elapsed progress, and a true third
 * element marks loading as finished. Navigation happens when elapsed reaches screenLoadTime plus
 * animationDuration, or when loading is finished and elapsed reaches animationDuration. Both paths
 * check and then set the activity's navigationStarted flag, and both run onComplete through
 * clearRestoreDataAndRun.
 */
package app.splash

import com.telrenia.android.localnews.ui.splash.BaseSplashActivity
import java.util.Objects

/**
 * 进度条状态处理器
 * 职责：
 * 1. 处理进度状态回调
 * 2. 控制布局显示时机
 * 3. 触发页面跳转
 */
class SplashProgressHandler(
    private val viewModel: BaseSplashActivity,
    private val onComplete: () -> Unit
) : (Triple<Any?, Int?, Boolean?>?) -> Unit {

    override fun invoke(state: Triple<Any?, Int?, Boolean?>?) {
        if (state == null) return

        // 首次准备布局
        if (state.first != null) {
            if (!viewModel.layoutPrepared) {
                viewModel.prepareLayout()
            }
            // Setting the flag on every such state is harmless, and later states skip
            // prepareLayout.
            viewModel.layoutPrepared = true
        }

        // 进度超过两段时长之和，直接跳转
        val elapsed = state.second
        // With screenLoadTime 2000 and animationDuration 1000, an elapsed value of 3000 navigates
        // even if the finished flag is not true.
        if (elapsed != null &&
            elapsed >= viewModel.screenLoadTime + viewModel.animationDuration &&
            !viewModel.navigationStarted
        ) {
            // The flag is set before clearRestoreDataAndRun, so states that keep arriving take
            // neither navigation path.
            viewModel.navigationStarted = true
            logState(state)
            viewModel.clearRestoreDataAndRun(onComplete)
            return
        }

        // 结束标记为 true 时，达到最短时长即跳转
        if (state.third == true) {
            val progress = state.second ?: return
            if (viewModel.navigationStarted) return

            // When finished, progress 800 with animationDuration 1000 waits for a later state,
            // while 1000 navigates.
            if (progress >= viewModel.animationDuration) {
                viewModel.navigationStarted = true
                // The bar is filled to 100 because this path can start before the elapsed-time
                // path.
                viewModel.binding?.loadBar?.progress = 100
                val tag = viewModel.logTag
                logState(state)
                viewModel.clearRestoreDataAndRun(onComplete)
            }
        }
    }

    /**
     * 将状态各项转为字符串
     */
    private fun logState(
        state: Triple<Any?, Int?, Boolean?>
    ) {
        Objects.toString(state.first)
        Objects.toString(state.second)
        Objects.toString(state.third)
    }
}
