package app.notice.holder

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.GlideException
import com.telrenia.android.localnews.model.Notice
import q7.h_2

class AvatarLoadListener(private val notice: Notice, private val holder: NoticeHolder) :
    h_2<Drawable> {

    /**
     * On this path the user name is shown as the avatar text.
     */
    override fun h(e: GlideException?): Boolean {
        if (notice.hasUserName()) {
            holder.binding.avatarName.text = notice.nameAsAvatar
        }
        return false
    }

    /**
     * Clears the name text so it does not overlay the loaded image.
     */
    override fun b(resource: Drawable?): Boolean {
        if (notice.hasUserName()) {
            holder.binding.avatarName.text = ""
        }
        return false
    }
}
