package strategy

import android.content.Context
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telrenia.android.dailynews.R

/** The tabs of a media page: its news, then its videos, each with [paddingDp] of room at its sides. */
class TabTitleStrategy(private val context: Context, private val paddingDp: Int) :
    TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = context.getString(if (position == 1) R.string.App_Video else R.string.App_Tab_News)
        val padding = (paddingDp * context.resources.displayMetrics.density).toInt()
        tab.view.setPadding(padding, 0, padding, 0)
    }
}
