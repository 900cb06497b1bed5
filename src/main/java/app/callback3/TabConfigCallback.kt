/*
 * Names each favourites tab by its position for a TabLayoutMediator.
 */
package app.callback3

import android.content.Context
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telrenia.android.dailynews.R

/** The favourites' tab titles: news first, then videos. */
class TabConfigCallback(private val context: Context) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Only position 1 gets the video title; position 0 and any other index get the news title.
        tab.text = context.getString(if (position == 1) R.string.App_Home_Video else R.string.App_Tab_News)
    }
}
