/*
 * Shows a toolbar screen whose content is a DiscoveryFragment. The static start helper opens it
 * from a caller Activity. createBinding, setupViews and init override hooks of
 * BaseBindingActivity. init looks up the fragment by a tag built from this class name, then reuses
 * the fragment it finds or adds a new one under that tag. This keeps a single fragment in the
 * container when the activity is recreated.
 */
package com.telrenia.android.localnews.ui.settings.discovery

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import discovery.DiscoveryFragment
import com.telrenia.android.dailynews.databinding.ActivityDiscoveryMediaBinding

class DiscoveryMediaActivity : BaseBindingActivity<ActivityDiscoveryMediaBinding>() {

    companion object {

        /**
         * The safe call means a null activity starts nothing and raises no error.
         */
        fun start(activity: Activity?) {
            activity?.startActivity(Intent(activity, DiscoveryMediaActivity::class.java))
        }
    }


    override fun setupViews() {
        setToolbarTitle(getString(R.string.App_Me_Find))

        // Hides the base toolbar's right-hand menu action, which this screen does not use.
        mToolbarBinding.actionRightMainMenu.visibility = View.GONE
    }

    override fun init() {
        try {
            // Reuse a fragment restored by the fragment manager instead of adding a second one
            val oldFragment =
                supportFragmentManager.findFragmentByTag(DiscoveryMediaActivity::class.java.toString())
            if (oldFragment != null) {
                // commitAllowingStateLoss lets the transaction run even after the state has been
                // saved, at the risk that the change is not kept on restore.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container_view, oldFragment).commitAllowingStateLoss()
            } else {
                val discoveryFragment = DiscoveryFragment()
                supportFragmentManager.beginTransaction().add(
                    R.id.fragment_container_view,
                    discoveryFragment,
                    DiscoveryMediaActivity::class.java.toString()
                ).commitAllowingStateLoss()

            }
        } catch (e: Exception) {
            // Any exception from the lookup or transaction is printed and otherwise ignored.
            e.printStackTrace()
        }
    }

    override fun createBinding(parent: ViewGroup?): ActivityDiscoveryMediaBinding {
        // The view is inflated without being attached to the parent.
        return ActivityDiscoveryMediaBinding.inflate(layoutInflater, parent, false)
    }

}
