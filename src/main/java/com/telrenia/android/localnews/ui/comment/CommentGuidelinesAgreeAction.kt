/*
 * Saves agreement to the community guidelines in the default MMKV store, hides the guidelines
 * view, then shows the keyboard for the comment field after 500 ms.
 */
package com.telrenia.android.localnews.ui.comment

import android.view.View
import com.tencent.mmkv.MMKV
import com.telrenia.android.dailynews.databinding.ActivityNewsCommentBinding

class CommentGuidelinesAgreeAction(
    private val binding: ActivityNewsCommentBinding,
    private val activity: NewsCommentActivity
) : () -> Unit {
    override fun invoke() {
        try {
            MMKV.defaultMMKV().encode("is_agree_community_guidelines", true)
        } catch (e: Exception) {
            e.toString()
        }
        binding.guidelinesView.visibility = View.GONE
        // The keyboard is posted on inputView, so it opens only once the hidden guidelines view is
        // gone.
        binding.inputView.postDelayed(
            { activity.showKeyboard(binding.etComment) }, 500
        )
    }
}
