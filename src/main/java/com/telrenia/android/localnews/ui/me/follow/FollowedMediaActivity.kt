/*
 * Hosts the followed-media list. init logs a show event, sets the toolbar title, hides the right
 * menu and places a FollowFragment in the frame container. createBinding inflates the layout, and
 * setupViews does nothing.
 */
package com.telrenia.android.localnews.ui.me.follow

import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.follow.FollowFragment
import app.news.util.Analytics
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.FollowedMediaBinding

class FollowedMediaActivity : BaseBindingActivity<ViewBinding>() {

    companion object {}

    override fun init() {
        Analytics.tracker.logEvent("Sum_Following_Show", "From", "Me")
        setToolbarTitle(getString(R.string.App_Me_Followed_Media))
        mToolbarBinding.actionRightMainMenu.visibility = View.GONE
        // commitAllowingStateLoss doesn't throw if state was already saved, but the change may
        // then be missing after a restore.
        supportFragmentManager.beginTransaction().also {
            val fragment = FollowFragment()
            it.replace(R.id.frame_follow, fragment, FollowFragment::class.java.name)
        }.commitAllowingStateLoss()
    }

    override fun createBinding(container: ViewGroup?): ViewBinding {
        return FollowedMediaBinding.inflate(layoutInflater, container, false)
    }

    override fun setupViews() {

    }
}
