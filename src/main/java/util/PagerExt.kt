package util

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/** The pagers' common set-up (the local tab's city pages, the coupon categories): no over-scroll glow at either end. */
fun ViewPager2.initPager() {
    (getChildAt(0) as? RecyclerView)?.overScrollMode = View.OVER_SCROLL_NEVER
}
