/*
 * Shows two pages of read history, news at index 0 and videos at index 1, in a ViewPager2 tied to
 * a TabLayout. The toolbar's right button deletes the history of the page currently shown. It does
 * this through the activity-scoped ReadNewsViewModel on the IO dispatcher. init hides that button
 * and setupViews makes it visible with a bin icon, so which state wins depends on the order the
 * base class calls them. The mediator is created in init and detached in onDestroy.
 */
package com.telrenia.android.localnews.ui.me.read

import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.newslist.BaseBindingActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ActivityReadNewsBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.readnews.ReadNewsFragment
import app.readnews.ReadNewsViewModel
import app.readnews.ReadVideoFragment
import app.news.util.CoroutineUtils
import app.news.util.EventTracker
import app.callback3.TabConfigCallback

class ReadNewsActivity : BaseBindingActivity<ActivityReadNewsBinding>() {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun createBinding(group: ViewGroup?): ActivityReadNewsBinding {
        // Passing false inflates with the parent's layout params but leaves attaching to the base
        // class.
        return ActivityReadNewsBinding.inflate(layoutInflater, group, false)
    }

    /**
     * Scoped to the activity, so it survives configuration changes and is shared by anything that
     * asks for it from this activity.
     */
    private val viewModel by viewModels<ReadNewsViewModel>()

    /**
     * Kept as a field only so onDestroy can detach it.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null

    override fun init() {
        setToolbarTitle(getString(R.string.App_Me_Read_Title))
        clearToolbarElevation()
        with(mToolbarBinding.actionRightMainMenu) {
            visibility = View.GONE
        }
        with(binding as ActivityReadNewsBinding) {
            layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {}

                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })

            val adapter = NewsPagerAdapter(supportFragmentManager, lifecycle)
            pager.adapter = adapter
            // With a limit of 1 and only two pages, both fragments stay created while the activity
            // is open.
            pager.offscreenPageLimit = 1

            // The mediator creates one tab per page, titled news and videos as the favourites' are.
            tabLayoutMediator = TabLayoutMediator(layout, pager, TabConfigCallback(this@ReadNewsActivity))
            tabLayoutMediator?.attach()
        }
    }

    override fun setupViews() {
        mToolbarBinding.actionRightMainMenu.run {
            visibility = View.VISIBLE
            setImageResource(R.drawable.ic_rubbish_wire)
            setOnClickListener {
                EventTracker.logEvent("Sum_Read_Remove_Click")
                // Clears the read history of the tab currently shown
                when ((binding as ActivityReadNewsBinding).pager.currentItem) {
                    // viewModelScope keeps the delete running if the activity finishes, until the
                    // view model is cleared. A thrown exception goes to the shared handler.
                    0 -> viewModel.viewModelScope.launch(Dispatchers.IO + CoroutineUtils.exceptionHandler) {
                        viewModel.removeReadNews()
                    }
                    else -> viewModel.viewModelScope.launch(Dispatchers.IO + CoroutineUtils.exceptionHandler) {
                        viewModel.removeReadVideos()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching removes the mediator's listeners from the pager and the tab layout.
        tabLayoutMediator?.detach()
    }

    class NewsPagerAdapter(fm: FragmentManager, lifecycle: Lifecycle) :
        FragmentStateAdapter(fm, lifecycle) {
        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> ReadNewsFragment()
            1 -> ReadVideoFragment()
            else -> ReadNewsFragment()
        }

        /**
         * This fixed count must stay in step with createFragment and with the index check in the
         * delete button's handler.
         */
        override fun getItemCount() = 2
    }
}
