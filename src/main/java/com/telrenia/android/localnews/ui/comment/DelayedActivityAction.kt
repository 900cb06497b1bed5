/*
 * Shows the keyboard for the comment field 500 ms after being invoked, by posting the call on the
 * input view.
 */
package com.telrenia.android.localnews.ui.comment

import com.telrenia.android.dailynews.databinding.ActivityNewsCommentBinding

class DelayedActivityAction(
    private val binding: ActivityNewsCommentBinding,
    private val activity: NewsCommentActivity
) : () -> Unit {
    override fun invoke() {
        binding.inputView.postDelayed({ activity.showKeyboard(binding.etComment) }, 500)
    }
}
