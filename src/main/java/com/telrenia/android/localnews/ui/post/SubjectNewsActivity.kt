/*
 * Shows the news of one subject in a hosted fragment. start puts the subject id and name into the
 * intent, and init reads them back, sets the toolbar title, hides the right menu and adds the
 * fragment with the id as its argument. Without an id the screen closes at once.
 */
package com.telrenia.android.localnews.ui.post

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ActivitySubjectNewsBinding

class SubjectNewsActivity : BaseBindingActivity<ActivitySubjectNewsBinding>() {

    override fun init() {
        // -1 is the value returned when the extra is missing; init returns right after finish, so
        // no title or fragment is set.
        val subjectId = intent.getLongExtra(KEY_SUBJECT_ID, -1L)
        if (subjectId == -1L) {
            finish()
            return
        }

        setToolbarTitle(intent.getStringExtra(KEY_SUBJECT_NAME) ?: "")
        mToolbarBinding.actionRightMainMenu.visibility = View.GONE



        // commitAllowingStateLoss lets the commit go through even after state has been saved; any
        // exception is only printed.
        try {
            supportFragmentManager.beginTransaction()
                .add(R.id.main_content, SubjectNewsFragment().apply { arguments = Bundle().apply { putLong(KEY_SUBJECT_ID, subjectId) } }, SubjectNewsFragment::class.java.name)
                .commitAllowingStateLoss()
        }catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    override fun createBinding(parent: ViewGroup?) = ActivitySubjectNewsBinding.inflate(layoutInflater, parent, false)

    override fun setupViews() {
    }

    companion object Navigator {
        const val KEY_SUBJECT_ID: String = "key_subject_id"
        const val KEY_SUBJECT_NAME: String = "key_subject_name"
        fun start(context: Context, id: Long, subjectName: String) {
            val intent = Intent(context, SubjectNewsActivity::class.java)
            // A context that is not an Activity has no task to join, so NEW_TASK is needed to
            // launch from it.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.apply {
                putExtra(KEY_SUBJECT_ID, id)
                putExtra(KEY_SUBJECT_NAME, subjectName)
            }
            context.startActivity(intent)
        }
    }
}
