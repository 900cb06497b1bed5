package com.telrenia.android.localnews.ui.election

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.election.ElectionSchedule

/**
 * One schedule entry of the election (from a reminder push or the hub): its title in the toolbar
 * and its news (ElectionScheduleFragment). The entry and the source come in the companion fields.
 */
class ElectionScheduleDetailActivity : BaseBindingActivity<ViewBinding>() {
    override fun createBinding(parent: ViewGroup?): ViewBinding {
        val container = FrameLayout(this).apply {
            id = R.id.main_content
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        return ViewBinding { container }
    }

    override fun init() {
        currentSchedule = schedule
        val shown = currentSchedule
        if (shown == null) {
            finish()
            return
        }
        setToolbarTitle(shown.title)
        mToolbarBinding.actionRightMainMenu.visibility = View.GONE
        if (supportFragmentManager.findFragmentById(R.id.main_content) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.main_content, ElectionScheduleFragment()).commit()
        }
    }

    override fun setupViews() {}

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing && currentSchedule === schedule) {
            currentSchedule = null
        }
    }

    companion object {
        /** The entry to open, set before the screen starts. */
        @JvmField
        var schedule: ElectionSchedule? = null

        /** ElectionActivity.From's value of where it was opened from. */
        @JvmField
        var from: Int = 0

        /** The entry on screen; its news requests carry its topic. */
        @JvmField
        var currentSchedule: ElectionSchedule? = null
    }
}
