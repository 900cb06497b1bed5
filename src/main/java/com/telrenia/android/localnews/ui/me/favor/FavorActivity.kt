/*
 * Shows favorites as two swipeable tabs, news then video, using a ViewPager2 that
 * TabLayoutMediator links to a TabLayout. init builds the page adapter and attaches the mediator.
 * It keeps the mediator so onDestroy can detach it. onDestroy also clears the ad table in a
 * background coroutine. setupViews titles the toolbar and hides its right menu.
 */
package com.telrenia.android.localnews.ui.me.favor

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.callback3.TabConfigCallback
import app.news.util.NewsCoroutines
import app.newslist.BaseBindingActivity
import com.google.android.material.tabs.TabLayoutMediator
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.db.NewsDb
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.FavorActivityBinding
import ui.favor.FavorNewsFragment
import ui.favor.FavorVideoFragment

class FavorActivity : BaseBindingActivity<FavorActivityBinding>() {

    companion object {

        const val INITIAL_TAB_INDEX = 0

    }

    private var tabLayoutMediator: TabLayoutMediator? = null

    override fun init() {
        clearToolbarElevation()
        val binding = this.binding as FavorActivityBinding
        binding.tabLayout.addOnTabSelectedListener(FavorTabSelectedListener())
        with(binding.pager) {
            adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
                override fun getItemCount(): Int {
                    // This count limits the positions passed to createFragment to 0 and 1.
                    return 2
                }

                override fun createFragment(position: Int): Fragment {
                    return when (position) {
                        0 -> FavorNewsFragment()
                        1 -> FavorVideoFragment()
                        else -> FavorNewsFragment()
                    }
                }
            }
            // With two pages, a limit of 1 keeps both fragments created once either tab is shown.
            offscreenPageLimit = 1
        }
        tabLayoutMediator = TabLayoutMediator(
            binding.tabLayout,
            binding.pager,
            TabConfigCallback(this)
        ).apply { attach() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The scope is new rather than the activity's, so clearing is not cancelled by
        // destruction; errors go to the shared handler.
        CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
            val appContext = NewsApplication.INSTANCE
            val newsDb = NewsDb.getInstance(appContext)
            newsDb.getAdDao().clearAll()
        }
        // Unlinks the tabs from the pager so the mediator stops observing them.
        tabLayoutMediator?.detach()
    }

    override fun createBinding(container: ViewGroup?): FavorActivityBinding {
        // Inflated against the container, so the screen keeps the layout's full height.
        return FavorActivityBinding.inflate(layoutInflater, container, false)
    }

    override fun setupViews() {
        setToolbarTitle(getString(R.string.App_Me_Favor_Title))
        mToolbarBinding.actionRightMainMenu.visibility = View.GONE
    }
}
