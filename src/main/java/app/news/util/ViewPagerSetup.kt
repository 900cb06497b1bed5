package app.news.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/** A pager of tabs: the pages beside the shown one stay made, and its edges don't glow. */
fun configureViewPager(pager: ViewPager2) {
    pager.offscreenPageLimit = 1
    (pager.getChildAt(0) as? RecyclerView)?.overScrollMode = View.OVER_SCROLL_NEVER
}
