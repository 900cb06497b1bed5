/*
 * Callback that saves the guidelines agreement flag in MMKV, then clicks the post button in code
 * so posting carries on after agreement.
 */
package com.telrenia.android.localnews.ui.post

import com.tencent.mmkv.MMKV
import com.telrenia.android.dailynews.databinding.ActivityPostBinding

class AgreeGuidelinesClickAction(private val binding: ActivityPostBinding) :
    () -> Unit {
    override fun invoke() {
        // Remember that the user agreed to the community guidelines
        try {
            MMKV.defaultMMKV().encode("is_agree_community_guidelines", true)
        }catch (e: Exception) {
            e.toString()
        }
        binding.tvPost.performClick()
    }
}
