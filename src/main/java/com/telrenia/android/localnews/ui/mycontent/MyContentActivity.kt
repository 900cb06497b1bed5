/*
 * Hosts MyContentMainFragment under a toolbar that has no right button and no shadow. It logs a
 * show event each time init runs. The fragment is added only when the container is empty, so a
 * restored instance is reused.
 */
package com.telrenia.android.localnews.ui.mycontent

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ActivityMyContentBinding
import app.news.util.EventTracker

class MyContentActivity : BaseBindingActivity<ActivityMyContentBinding>() {

    override fun createBinding(group: ViewGroup?): ActivityMyContentBinding {
        return ActivityMyContentBinding.inflate(layoutInflater, group, false)
    }

    override fun setupViews() {

    }

    override fun init() {
        setToolbarTitle(getString(R.string.App_Mycontent))
        EventTracker.logEvent("Me_MyContent_Show")
        with(mToolbarBinding.actionRightMainMenu) {
            visibility = View.GONE
        }
        // Zero elevation removes the toolbar shadow.
        mToolbarBinding.root.elevation = 0f
        // After a state restore the fragment manager has already re-added the fragment, so adding
        // again would stack a second copy.
        if (supportFragmentManager.findFragmentById(R.id.main_content) == null) {
        supportFragmentManager.beginTransaction()
            .add(R.id.main_content,
                MyContentMainFragment().apply {
                    // The user id is always 0 here.
                    arguments = Bundle().apply { putLong("EX_KEY_USER_ID", 0L) }
                })
            .commitAllowingStateLoss()
        }
    }

}
