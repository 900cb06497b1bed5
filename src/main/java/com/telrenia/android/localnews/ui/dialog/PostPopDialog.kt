package com.telrenia.android.localnews.ui.dialog

import android.view.LayoutInflater
import app.news.util.UserBanState
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.SingleButtonBinding

/**
 * Tells a user whom the server has banned (blackType, blackEndTime in millis) that the post was not
 * published, for how long, and offers the appeal (BannedAppealDialog, from source).
 */
class PostPopDialog : BaseBottomDialogFragment<SingleButtonBinding>() {

    var source = ""
    var blackType = 0
    var blackEndTime = 0L

    override fun createBinding(): SingleButtonBinding = SingleButtonBinding.inflate(LayoutInflater.from(context))

    override fun initViews() {
        binding?.run {
            tvTitle.setText(R.string.App_UserBlocked_Mention2)
            // As the ban notification words it: a ban without an end time has no day count.
            val days = UserBanState.remainingDays(blackType, blackEndTime)
            tvContent.text = if (days == -1) getString(R.string.App_UserBlocked_Push2)
            else getString(R.string.App_UserBlocked_Push1, days.toString())
            tvYes.setText(R.string.App_UserBlocked_Appeal1)
        }
    }

    override fun initListeners() {
        binding?.tvYes?.setDebouncedClickListener {
            BannedAppealDialog.show(requireActivity(), source)
            dismiss()
        }
    }
}
