/*
 * Passes every observed value unchanged to callback. The branches differ only in which constant or
 * companion they read first, so the kind value never changes what callback receives.
 */
package app.election

import androidx.lifecycle.Observer
import app.newssearch.SearchMediasFragment
import com.telrenia.android.localnews.ui.election.ElectionDiscussFactionFragment
import com.telrenia.android.localnews.ui.mycontent.MyContentFragment2
import app.follow.FollowFragment

class FragmentObserver(
    val callback: (Any?) -> Unit,
    val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        // Kinds 0, 1 and 2 have their own branches. Every other value, including negatives, takes
        // the else branch, so callback runs exactly once for any kind.
        when (kind) {
            0 -> {
                val function = callback
                val initialValue = ElectionDiscussFactionFragment.INITIAL_VALUE
                function(value)
            }
            1 -> {
                val function = callback
                val defaultId = FollowFragment.DEFAULT_ID
                function(value)
            }
            2 -> {
                val function = callback
                val companion = MyContentFragment2.Companion
                function(value)
            }
            else -> {
                val function = callback
                val placeholderId = SearchMediasFragment.PLACEHOLDER_ID
                function(value)
            }
        }
    }
}
