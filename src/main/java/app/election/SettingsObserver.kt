/*
 * Passes every observed value unchanged to callback. Most branches read a constant or companion of
 * another screen before calling callback, and kind 3 reads nothing.
 */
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

    override fun onChanged(value: Any?) {
        // Kinds 0 through 7 each have their own branch. Any other value, including negatives,
        // falls to the else branch, so callback still runs for every kind.
        when (kind) {
            0 -> {
                val initialValue = ElectionDiscussFragment.INITIAL_VALUE
                callback(value)
            }
            1 -> {
                val defaultIndex = MeFragment.defaultIndex
                callback(value)
            }
            2 -> {
                val defaultIndex = NoticeFragment2.defaultIndex
                callback(value)
            }
            3 -> {
                callback(value)
            }
            4 -> {
                val companion = MyContentPostFragment.Companion
                callback(value)
            }
            5 -> {
                val launcher = OfflineNewsActivity.Companion
                callback(value)
            }
            6 -> {
                val placeholderId = SearchMediasFragment.PLACEHOLDER_ID
                callback(value)
            }
            7 -> {
                val defaultValue = AboutActivity.DEFAULT_VALUE
                callback(value)
            }
            else -> {
                val launcher = LocationActivity.LocationLauncher
                callback(value)
            }
        }
    }
}
