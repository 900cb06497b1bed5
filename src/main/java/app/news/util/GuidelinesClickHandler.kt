/*
 * A View-to-Unit function used as a click handler that opens the community guidelines screen with
 * the context captured at construction.
 */
package app.news.util

import android.content.Context
import android.view.View
import com.telrenia.android.localnews.ui.comment.AllCommunityGuidelinesActivity

public class GuidelinesClickHandler(context: Context) : Function1<View, Unit> {
  private val context: Context

  init {
    this.context = context
  }

  /**
   * The clicked view is ignored; the launcher gets false as its flag.
   */
  public override fun invoke(it: View) {
    AllCommunityGuidelinesActivity.launcher.start(this.context, false)
  }
}
