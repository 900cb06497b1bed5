/*
 * Second step of a push image chain: it receives the first loaded bitmap, starts loading the
 * push's own image, and hands the push data and that first bitmap to PushBitmapCallback, which
 * runs once the second load ends.
 */
package com.telrenia.android.localnews.core.push.task

import android.graphics.Bitmap
import kotlin.jvm.internal.Ref.ObjectRef
import com.telrenia.android.localnews.model.FcmPush
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.model.PushResult
import notification.NotificationFactory

class FetchPushImageCallback(
    private val push: FcmPush,
    private val task: PushNotifyTask,
    private val tag: String,
    private val newsGroup: Int,
    private val resultRef: ObjectRef<List<PushResult>>,
    private val config: PushConfig
) : (Bitmap?) -> Unit {
    override fun invoke(topBitmap: Bitmap?) {
        // The incoming bitmap becomes logoBitmap downstream, even when it is null.
        NotificationFactory.loadBitmap(
            push.imgUrl,
            180f,
            PushBitmapCallback(
                push = push,
                task = task,
                tag = tag,
                newsGroup = newsGroup,
                resultRef = resultRef,
                logoBitmap = topBitmap,
                config = config
            )
        )
    }
}
