/*
 * Fills the screenshot layout's image with the given drawable. When that is null, it uses a
 * placeholder chosen by news type. It then sets the shared flag to true and posts the callback to
 * the activity's main handler.
 */
package app.share

import android.graphics.drawable.Drawable
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.ui.share.ShareAppActivity
import kotlin.jvm.internal.Ref
import com.telrenia.android.dailynews.databinding.BlackScreenshotBinding

class ImageLoadRunnable(
    private val drawable: Drawable?,
    private val imageHolder: BlackScreenshotBinding,
    private val news: News,
    private val loadedFlag: Ref.BooleanRef,
    private val activity: ShareAppActivity,
    private val callback: Runnable
) : Runnable {

    override fun run() {
        if (drawable != null) {
            imageHolder.image.setImageDrawable(drawable)
        } else {
            // Post and Discuss types get their own placeholders; any other objType falls back to
            // the loading image.
            val defaultImage = when (news.objType) {
                ObjTypeEnum.Post.type -> R.drawable.small_news_user_content
                ObjTypeEnum.Discuss.type -> R.drawable.small_election_share
                else -> R.drawable.big_news_loading
            }
            imageHolder.image.setImageResource(defaultImage)
        }
        // Set before posting, so the callback reads true.
        loadedFlag.element = true
        activity.mainHandler.post(callback)
    }
}
