/*
 * Runs one fixed action on target, chosen by kind. The action may be a dispatch, a library call,
 * starting a MediaCodec, showing a keyboard or moving the cursor. Any other kind notifies a
 * PlacementLoader's listener that the placement is already loading.
 */
package app.tasks2

import android.media.MediaCodec
import ads.PlacementLoader
import com.amazon.device.ads.DtbOmSdkSessionManager
import com.appsflyer.internal.AFd1fSDK
import com.telrenia.android.localnews.ui.comment.NewsCommentActivity
import com.telrenia.android.localnews.ui.post.PostActivity

/**
 * 根据 kind 执行对应的任务
 */
class ViewActionRunnable(
    val target: Any,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as StatementHolder).executor.dispatch()
            1 -> DtbOmSdkSessionManager.i(target as DtbOmSdkSessionManager)
            2 -> AFd1fSDK.c(target as AFd1fSDK)
            // The codec must already be configured, or start throws IllegalStateException.
            3 -> (target as MediaCodec).start()
            // 展示键盘
            4 -> with(target as NewsCommentActivity) {
                binding.etComment.also(this::showKeyboard)
            }
            5 -> with(target as PostActivity) {
                binding.etContent.run {
                    // Puts the cursor at the end of the text; null text gives position 0.
                    setSelection(binding.etContent.text?.length ?: 0)
                }
            }
            else -> (target as PlacementLoader).loadListener?.cannotConcurrencyLoadByPlacementIsLoading()
        }
    }
}
