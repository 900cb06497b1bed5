/*
 * Hosts the points details screen. createBinding gives the base activity its inflated layout; init
 * logs a show event, sets the toolbar title and hides the toolbar's right-hand menu button. Back
 * presses log their own event after the default back handling has run.
 */
package com.telrenia.android.localnews.ui.task.points

import android.view.ViewGroup
import androidx.core.view.isVisible
import app.news.util.Analytics
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ActivityBonusPointsBinding

class BonusPointsActivity : BaseBindingActivity<ActivityBonusPointsBinding>() {

    override fun createBinding(parent: ViewGroup?): ActivityBonusPointsBinding {
        return ActivityBonusPointsBinding.inflate(layoutInflater, parent, false)
    }

    override fun setupViews() {
    }

    override fun init() {
        Analytics.tracker.logEvent("TaskCenter_PointsDetails_Show")
        val title = getString(R.string.App_Tasks5)
        setToolbarTitle(title)
        mToolbarBinding.actionRightMainMenu.isVisible = false
    }

    override fun onBackPressed() {
        super.onBackPressed()
        Analytics.tracker.logEvent("TaskCenter_PointsDetails_Back_Click")
    }
}
