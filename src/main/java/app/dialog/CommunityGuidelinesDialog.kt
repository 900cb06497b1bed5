/*
 * Bottom sheet that shows the community guidelines, built from string resources, and offers agree,
 * view-all and tap-to-close choices. Agreeing clears the dismiss callback before closing, so only
 * onAgree runs. Any other close runs the callback set through setDismissListener. View all reads
 * the stored agreement flag from MMKV, then opens the full guidelines screen with whether
 * agreement is still needed.
 */
package app.dialog

import androidx.viewbinding.ViewBinding
import android.content.DialogInterface
import android.view.LayoutInflater
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.comment.AllCommunityGuidelinesActivity
import com.tencent.mmkv.MMKV
import com.telrenia.android.dailynews.databinding.CommunityGuidelinesBinding

class CommunityGuidelinesDialog : BaseBottomDialogFragment<CommunityGuidelinesBinding>() {

  /**
   * Set through setDismissListener and run on each dismissal, unless the agree button cleared it
   * first.
   */
  private var dismissListener: (() -> Unit)? = null

  var onAgree: (() -> Unit)? = null

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    dismissListener?.invoke()
  }

  override fun createBinding() = CommunityGuidelinesBinding.inflate(LayoutInflater.from(context))

  override fun initViews() {
    (binding as CommunityGuidelinesBinding?)?.run {
      // Joins the heading (filled with the app name), the intro line and each rule category, one
      // per line, ending with a newline.
      tvContent.text = getString(R.string.App_Comment_guidenew,getString(R.string.App_Name)) +"\n"+
              getString(R.string.App_Comment_guidenew_Including) + "\n" +
              getString(R.string.App_Comment_Violencecrime)+"\n" +
              getString(R.string.App_Comment_abusevulgarity)+"\n" +
              getString(R.string.App_Comment_hatespeech)+"\n"+
              getString(R.string.App_Comment_fraudspan)+"\n" +
              getString(R.string.App_Comment_Safe)+"\n"

    }
  }

  override fun initListeners() {
    Analytics.logEvent("CommunityGuideline_Show")
    (binding as CommunityGuidelinesBinding?)?.run {
      // Tapping anywhere on the root view closes the sheet, which fires the dismiss callback.
      root.setDebouncedClickListener {
        dismiss()
      }
      tvAgree.setDebouncedClickListener {
        // Cleared first so onDismiss does not call it for this close. Only onAgree runs, after
        // dismiss().
        this@CommunityGuidelinesDialog.dismissListener = null
        Analytics.logEvent("CommunityGuideline_Yes_Click")
          dismiss()
        this@CommunityGuidelinesDialog.onAgree?.invoke()
      }
      tvViewAll.setDebouncedClickListener {
        Analytics.logEvent("CommunityGuideline_SeeWeb_Click")
        activity?.let {
          // A failed read counts as not agreed, so the full screen is told agreement is still
          // needed.
          val isAgree = try {
            MMKV.defaultMMKV().decodeBool("is_agree_community_guidelines", false)
          } catch (e: Exception) {
            e.toString()
            false
          }
          AllCommunityGuidelinesActivity.launcher.start(it, !isAgree)
            dismiss()
        }
      }
    }
  }

  /**
   * Returns this dialog so the call can be chained after construction.
   */
  fun setDismissListener(listener: () -> Unit) = apply { this.dismissListener = listener }
}
