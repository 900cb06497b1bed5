package com.telrenia.android.localnews.ui.task

import com.telrenia.android.dailynews.databinding.ActivityTaskBinding

private class MaskCodeRunnable(
    private val code: String,
    private val binding: ActivityTaskBinding
) : Runnable {

    override fun run() {
        // Show zeros of the same length first, then the real code
        val zeros = StringBuffer()
        // One '0' per character, so a 6-character code first shows "000000".
        for (c in code) {
            zeros.append("0")
        }
        binding.codeView.setText(zeros.toString(), false)
        binding.codeView.setText(code, true)
    }
}
