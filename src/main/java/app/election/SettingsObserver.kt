package app.election

import androidx.lifecycle.Observer
import app.home.MeFragment
import app.home.notice.NoticeFragment2
import app.newssearch.SearchMediasFragment
import com.telrenia.android.localnews.ui.mycontent.MyContentPostFragment
import com.telrenia.android.localnews.ui.news.offline.OfflineNewsActivity
import com.telrenia.android.localnews.ui.settings.AboutActivity
import com.telrenia.android.localnews.ui.settings.LocationActivity

class SettingsObserver(
    val callback: (Any?) -> Unit,
    val kind: Int
) : Observer<Any?> {

    /**
     * Every branch passes the value to callback unchanged, and only kind 3 reads no other member
     * first. Any kind outside 0 to 7, including negatives, takes the last branch.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val function = callback
                val initialValue = ElectionDiscussFragment.INITIAL_VALUE
                function(value)
            }
            1 -> {
                val function = callback
                val defaultIndex = MeFragment.defaultIndex
                function(value)
            }
            2 -> {
                val function = callback
                val defaultIndex = NoticeFragment2.defaultIndex
                function(value)
            }
            3 -> {
                callback(value)
            }
            4 -> {
                val function = callback
                val companion = MyContentPostFragment.Companion
                function(value)
            }
            5 -> {
                val function = callback
                val launcher = OfflineNewsActivity.Companion
                function(value)
            }
            6 -> {
                val function = callback
                val placeholderId = SearchMediasFragment.PLACEHOLDER_ID
                function(value)
            }
            7 -> {
                val function = callback
                val defaultValue = AboutActivity.DEFAULT_VALUE
                function(value)
            }
            else -> {
                val function = callback
                val launcher = LocationActivity.LocationLauncher
                function(value)
            }
        }
    }
}
