/*
 * Hosts the redeem records screen. The base activity inflates the layout through createBinding;
 * init logs a show event, sets the toolbar title and hides the toolbar's right-hand menu button.
 * Back presses log their own event after the default back handling has run.
 */
package com.telrenia.android.localnews.ui.task.exchange

import android.view.ViewGroup
import androidx.core.view.isVisible
import app.news.util.Analytics
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ActivityExchangePointsBinding

class ExchangePointActivity : BaseBindingActivity<ActivityExchangePointsBinding>() {

    override fun createBinding(parent: ViewGroup?): ActivityExchangePointsBinding {
        return ActivityExchangePointsBinding.inflate(layoutInflater, parent, false)
    }

    override fun setupViews() {
    }

    override fun init() {
        Analytics.tracker.logEvent("TaskCenter_RedeemRecords_Show")
        val title = getString(R.string.App_Tasks4)
        setToolbarTitle(title)
        mToolbarBinding.actionRightMainMenu.isVisible = false
    }

    override fun onBackPressed() {
        super.onBackPressed()
        Analytics.tracker.logEvent("TaskCenter_RedeemRecords_Back_Click")
    }
}
