/*
 * Runnable passed to OneShotPreDrawListener that asks the activity to focus the comment input and
 * show the soft keyboard.
 */
package com.telrenia.android.localnews.ui.comment

import android.view.View
import com.telrenia.android.dailynews.databinding.ActivityNewsCommentBinding

class ShowKeyboardRunnable(
    private val view: View,
    private val activity: NewsCommentActivity,
    private val binding: ActivityNewsCommentBinding
) : Runnable {

    override fun run() {
        activity.showKeyboard(binding.etComment)
    }
}
