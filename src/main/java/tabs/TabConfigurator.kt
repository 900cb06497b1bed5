package tabs

import android.content.Context
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telrenia.android.dailynews.R

/** The tab titles of a profile: the user's reactions, then their posts. */
class TabConfigurator(private val context: Context, private val from: Int) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = context.getString(if (position == 0) R.string.App_Me_Reaction else R.string.App_Profile_Posts)
    }
}
