/*
 * Refreshes the notice badge unless the notice fragment is the current screen, where the badge is
 * cleared instead.
 */
package app.home

import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.home.NoticeFragment

class MeNoticeNavigationJob(val me: MeFragment) {
    suspend operator fun invoke() {
        if (MainActivity.currentTag != NoticeFragment::class.java.name) {
            me.viewModel.refreshNoticeBadge()
        } else {
            me.viewModel.cleanNewsNoticeBadge()
        }
    }
}
