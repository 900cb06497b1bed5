/*
 * Shows one user's content in three swipeable tabs: a posts page (MyContentPostFragment) and two
 * pages built by UserContentFragment and UserContentFragment2, all created with the same user id
 * taken from the fragment arguments. initViews hides the layout's toggle group and adds a tab
 * listener that logs an analytics event when the posts tab is selected. It then installs a
 * FragmentStateAdapter over childFragmentManager and this fragment's lifecycle, and only after
 * that links tabs and pages through TabLayoutMediator. A user id of 0 selects the Me_MyContent
 * event name instead of the UserProfile one.
 */
package com.telrenia.android.localnews.ui.mycontent

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.news.util.Analytics
import app.ui.base.BaseViewBindingFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.FragmentUserContentBinding

class MyContentMainFragment : BaseViewBindingFragment<FragmentUserContentBinding>() {
    companion object

    /**
     * Read once, on first use, from the "EX_KEY_USER_ID" argument. With no arguments or no such
     * key it is 0L, and the same value goes to every page and to the tab listener.
     */
    private val userId by lazy { arguments?.getLong("EX_KEY_USER_ID") ?: 0L }

    /**
     * The layout is inflated with a null root and attachToRoot false, so it is not added to any
     * parent here; bind only looks up the views in the new tree.
     */
    override fun createBinding(): FragmentUserContentBinding {
        return FragmentUserContentBinding.bind(
            layoutInflater.inflate(
                R.layout.fragment_user_content,
                null,
                false
            )
        )
    }

    /**
     * The binding is cast to a nullable type, so a missing binding makes the whole setup block a
     * no-op instead of throwing.
     */
    override fun initViews() {
        (binding as FragmentUserContentBinding?)?.apply {
            // The layout's reactions/comments switch belongs to the reactions page, not to this host.
            toggleGroup.visibility = View.GONE
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Only the first tab logs; selecting the second or third tab sends no event.
                    if (tab.position == 0) {
                        if (userId == 0L) {
                            Analytics.tracker.trackEvent("Me_MyContent_Post_Show")
                        } else {
                            Analytics.tracker.trackEvent("UserProfile_Post_Show")
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }

            })
            // The adapter is set before TabLayoutMediator.attach below, which throws
            // IllegalStateException when the pager has no adapter.
            pager.adapter = object :
                FragmentStateAdapter(childFragmentManager, lifecycle) {

                override fun getItemCount(): Int {
                    // Must stay equal to the number of titles the mediator reads below: with 4
                    // here, position 3 would index past that three-item list and throw.
                    return 3
                }

                override fun createFragment(position: Int): Fragment {
                    // Position 0 gives the posts page and 1 the UserContentFragment page. Every
                    // other position, here only 2, gives the UserContentFragment2 page.
                    return when (position) {
                        0 -> MyContentPostFragment.newInstance(
                            userId
                        )
                        1 -> UserContentFragment.newInstance(
                            userId
                        )
                        else -> UserContentFragment2.newInstance(
                            userId
                        )
                    }
                }

            }
            // With limit 1 the pager keeps one page on each side of the current one alive, so from
            // the middle tab all three pages exist at once.
            pager.offscreenPageLimit = 1
            // The tabs' titles: the posts, the reactions (with the comments), the likes.
            TabLayoutMediator(tabLayout, pager) { tab, position ->
                tab.setText(listOf(R.string.App_Profile_Posts, R.string.App_Me_Reaction, R.string.App_Like)[position])
            }.attach()

        }
    }

    override fun initListeners() {
    }
}
