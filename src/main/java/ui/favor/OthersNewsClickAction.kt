/*
 * Handles the empty-state button: logs an analytics event, posts SwitchNavBottomEvent with 2,
 * finishes the hosting activity, then posts MoreNewsEvent.
 */
package ui.favor

import app.bus.postEvent
import app.news.util.Analytics
import com.telrenia.android.localnews.core.eventbus.MoreNewsEvent
import com.telrenia.android.localnews.core.eventbus.SwitchNavBottomEvent

class OthersNewsClickAction(private val favorFragment: FavorVideoFragment) : () -> Unit {

  override fun invoke() {
    Analytics.tracker.trackEvent("Me_Collection_Empty_OthersNews_Click")
    SwitchNavBottomEvent(2).run {
      postEvent()
    }
    favorFragment.requireActivity().finish()
    MoreNewsEvent().run {
      postEvent()
    }
  }

}
