/*
 * Switches the own-content comments page between its two child fragments: the checked button picks
 * which one the child manager shows, hiding the other in one transaction.
 */
package listener

import com.google.android.material.button.MaterialButtonToggleGroup
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.mycontent.UserContentFragment

/** The toggle of the own-content comments page: reactions or the user's comments. */
class ContentToggleListener(private val fragment: UserContentFragment) : MaterialButtonToggleGroup.OnButtonCheckedListener {
    override fun onButtonChecked(group: MaterialButtonToggleGroup, checkedId: Int, isChecked: Boolean) {
        // Unchecking the old button also calls in; only the check acts.
        if (!isChecked) return
        val showReplies = checkedId == R.id.btn_reply
        fragment.childFragmentManager.beginTransaction()
            .hide(if (showReplies) fragment.contentFragment else fragment.replyFragment)
            .show(if (showReplies) fragment.replyFragment else fragment.contentFragment)
            .commitAllowingStateLoss()
    }
}
