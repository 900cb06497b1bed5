/*
 * Handles a view click according to its type code: 0 calls onBackPressed on an activity, 1
 * dismisses a language popup, and any other value finishes the push activity.
 */
package app.newslist

import android.view.View
import ui.pop.LanguagePopupWindow
import com.telrenia.android.localnews.ui.push.ListenNewsPushActivity

class ActionClickListener(val target: Any, val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                (target as BaseBindingActivity<*>).onBackPressed()
            }

            1 -> {
                // Dismissing only while the popup is showing leaves an already hidden popup
                // untouched.
                val popup = target as LanguagePopupWindow
                if (popup.isShowing) {
                    popup.dismiss()
                }
            }

            else -> {
                (target as ListenNewsPushActivity).finish()
            }
        }
    }
}
