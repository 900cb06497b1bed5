/*
 * Starts building the share image once a view has been laid out: on the first layout change it
 * queues a ShareBlackImageTask on that view.
 */
package app.share

import android.net.Uri
import android.view.View
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.share.ShareAppActivity

class LayoutChangeListener(
  private val activity: ShareAppActivity,
  private val news: News,
  private val uriCallback: (Uri) -> Unit,
  private val sizeRange: Pair<Int, Int>,
) : View.OnLayoutChangeListener {
  override fun onLayoutChange(
    v: View,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int,
    oldLeft: Int,
    oldTop: Int,
    oldRight: Int,
    oldBottom: Int,
  ) {
    // Removing itself first keeps later layout passes from queuing the task again.
    v.removeOnLayoutChangeListener(this)
    v.post(
      ShareBlackImageTask(activity.blackViewBing, news, activity, v, uriCallback, sizeRange)
    )
  }
}
