/*
 * Callback for the post screen that saves the guidelines agreement flag in MMKV, hides the
 * guidelines layout and scrolls to the input.
 */
package com.telrenia.android.localnews.ui.post

import android.view.View
import com.tencent.mmkv.MMKV
import com.telrenia.android.dailynews.databinding.ActivityPostBinding

class AgreeGuidelinesAction(private val binding: ActivityPostBinding, private val activity: PostActivity) :
    () -> Unit {
    override fun invoke() {
        // Remember that the user agreed to the community guidelines
        try {
            MMKV.defaultMMKV().encode("is_agree_community_guidelines", true)
        }catch (e: Exception) {
            e.toString()
        }
        binding.guidelinesLayout.visibility = View.GONE
        activity.scrollToInput()
    }
}
