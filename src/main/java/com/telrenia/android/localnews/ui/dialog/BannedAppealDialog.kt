/*
 * Lets a banned user write an appeal. show opens it with a from label, which init logs as an
 * analytics event. Submitting trims the text and skips it when empty; otherwise it shows the
 * loading dialog and runs SubmitAppealJob in a lifecycle coroutine. loadingDialog hands out that
 * same lazily built dialog instance.
 */
package com.telrenia.android.localnews.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.dialog.LoadingDialog
import app.dialog.SubmitAppealJob
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ActivityBannedAppealBinding
import kotlinx.coroutines.launch

/** A banned user writes an appeal; SubmitAppealJob sends it (/api/user/blackAppeal). */
class BannedAppealDialog : BaseBindingActivity<ActivityBannedAppealBinding>() {

    private val loading by lazy { LoadingDialog() }

    fun loadingDialog() = loading

    override fun createBinding(parent: ViewGroup?) = ActivityBannedAppealBinding.inflate(layoutInflater, parent, false)

    override fun init() {
        setToolbarTitle(getString(R.string.App_UserBlocked_Appeal1))
        // A missing from extra is logged as an empty string.
        Analytics.logEvent("UserBlocked_Appeal_Click", "From", intent.getStringExtra(EXTRA_FROM) ?: "")
    }

    override fun setupViews() {
        binding.tvSubmit.setDebouncedClickListener {
            val content = binding.etContent.text.toString().trim()
            // Blank or whitespace-only input is dropped silently, with no request and no loading
            // dialog.
            if (content.isEmpty()) return@setDebouncedClickListener
            loading.showInternal(supportFragmentManager)
            lifecycleScope.launch { SubmitAppealJob(this@BannedAppealDialog, content).run() }
        }
    }

    companion object {
        private const val EXTRA_FROM = "extra_from"

        fun show(context: Context, from: String) {
            val intent = Intent(context, BannedAppealDialog::class.java).putExtra(EXTRA_FROM, from)
            // Starting from a context that is not an Activity needs the new task flag.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
