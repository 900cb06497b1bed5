/*
 * Fills the profile header: with no avatar the nickname text is shown, otherwise the text is
 * cleared and the bitmap displayed.
 */
package app.home

import android.graphics.Bitmap
import com.telrenia.android.dailynews.databinding.MeFragmentBinding

class AvatarUpdateJob(
    val avatar: Bitmap?,
    val binding: MeFragmentBinding,
    val nickname: String
) {
    fun run() {
        if (avatar == null) {
            binding.nicknameText.text = nickname
        } else {
            binding.nicknameText.text = ""
            binding.avatarImage.setImageBitmap(avatar)
        }
    }
}
