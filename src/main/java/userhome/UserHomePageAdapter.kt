/*
 * Supplies the two pages of the user home pager. Both are content fragments for the activity's
 * user, told apart by a first argument of 0 or 1.
 */
package userhome

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.telrenia.android.localnews.ui.user.UserHomePageActivity
import com.telrenia.android.localnews.ui.mycontent.MyContentFragment

class UserHomePageAdapter(
    private val activity: UserHomePageActivity,
    fa: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fa, lifecycle) {

    /**
     * The count fixes which positions createFragment is asked for, here 0 and 1.
     */
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> {
                MyContentFragment.newInstance(0, activity.userId)
            }

            1 -> {
                MyContentFragment.newInstance(1, activity.userId)
            }

            else -> {
                MyContentFragment.newInstance(0, activity.userId)
            }
        }
    }

}
