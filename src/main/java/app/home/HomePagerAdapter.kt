/*
 * Supplies three pages to a ViewPager2, building a fragment for each position;
 * FragmentStateAdapter creates pages on demand and saves their state through the given fragment
 * manager and lifecycle.
 */
package app.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.telrenia.android.localnews.ui.mycontent.MyContentFragment
import com.telrenia.android.localnews.ui.mycontent.MyContentPostFragment
import app.topnews.FollowingNewsFragment

class HomePagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {
    /**
     * Positions 0 and any unexpected position build the same page; 1 lists the user's reactions,
     * 2 the user's posts.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> FollowingNewsFragment.newInstance("Me", true);
            1 -> MyContentFragment.newInstance(0, 0L);
            2 -> MyContentPostFragment.newInstance(0L);
            else -> FollowingNewsFragment.newInstance("Me", true);
        }
    }

    /**
     * Must match the three positions createFragment handles; the else branch only covers positions
     * outside 0 to 2.
     */
    override fun getItemCount(): Int {
        return 3;
    }
}
