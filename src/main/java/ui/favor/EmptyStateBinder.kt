/*
 * Fills an empty-state view with the no-video text and image, plus a button that runs
 * OthersNewsClickAction.
 */
package ui.favor

import app.ui.common.EmptyStateView
import com.telrenia.android.dailynews.R

class EmptyStateBinder(private val favorFragment: FavorVideoFragment) : (EmptyStateView) -> Unit {

  override fun invoke(stateView: EmptyStateView) {
    stateView.showActionButton(R.string.App_Video_NoneData, R.drawable.no_video, OthersNewsClickAction(favorFragment))
  }

}
