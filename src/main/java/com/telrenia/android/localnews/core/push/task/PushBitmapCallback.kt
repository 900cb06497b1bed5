/*
 * Final step of the push image chain: when the second bitmap load reports back, it launches
 * PushNewsFcmCoroutine on the IO scope with every value carried from FetchPushImageCallback,
 * including the shared resultRef.
 */
package com.telrenia.android.localnews.core.push.task

import android.graphics.Bitmap
import kotlin.jvm.internal.Ref.ObjectRef
import com.telrenia.android.localnews.model.FcmPush
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.model.PushResult
import kotlinx.coroutines.launch
import app.news.util.NewsCoroutines

class PushBitmapCallback(
    private val push: FcmPush,
    private val task: PushNotifyTask,
    private val tag: String,
    private val newsGroup: Int,
    private val resultRef: ObjectRef<List<PushResult>>,
    private val logoBitmap: Bitmap?,
    private val config: PushConfig
) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        // Only the earlier logo bitmap is handed on; the bitmap passed here is not used
        NewsCoroutines.ioScope.launch(
            block = PushNewsFcmCoroutine(
                push,
                task,
                tag,
                newsGroup,
                resultRef,
                logoBitmap,
                config
            )
        )
    }
}
