/*
 * Keeps the avatar's text label in step with how a Glide avatar image load for one notice ends.
 */
package app.notice.holder

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.GlideException
import com.telrenia.android.localnews.model.Notice
import com.bumptech.glide.request.RequestListener

class AvatarLoadListener(private val notice: Notice, private val holder: NoticeHolder) :
    RequestListener<Drawable> {

    /**
     * On failure, when the notice has a user name, the label shows its name-based avatar text
     * instead of an image; returning false lets Glide go on with its usual failure handling.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: com.bumptech.glide.request.target.Target<Drawable>?, isFirstResource: Boolean): Boolean {
        if (notice.hasUserName()) {
            holder.binding.avatarName.text = notice.nameAsAvatar
        }
        return false
    }

    /**
     * A loaded image clears that text; returning false leaves setting the drawable to Glide.
     */
    override fun onResourceReady(resource: Drawable?, model: Any?, target: com.bumptech.glide.request.target.Target<Drawable>?, dataSource: com.bumptech.glide.load.DataSource?, isFirstResource: Boolean): Boolean {
        if (notice.hasUserName()) {
            holder.binding.avatarName.text = ""
        }
        return false
    }
}
