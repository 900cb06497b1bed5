/*
 * Makes one CouponListFragment page for each entry of the host's categories, reading that list on
 * every call.
 */
package consume

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.telrenia.android.localnews.ui.home.coupon.CouponFragment

/** One page of coupons per category of the coupons screen. */
class CouponPagerAdapter(
    private val host: CouponFragment,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    /**
     * The host's categories must not change unless the adapter is notified, or the count and the
     * pages will disagree.
     */
    override fun getItemCount(): Int = host.categories.size

    override fun createFragment(position: Int): Fragment = CouponListFragment.newInstance(host.categories[position].id)
}
