/*
 * One click listener whose type picks the behavior. With 0, target is cast to the safety map
 * screen and the tap manages its search box. With any other value, target is cast to a
 * following-news fragment and the tap opens the hot news screen, passing the fragment's from.
 */
package app.talmeren.popup

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.news.util.Analytics
import com.telrenia.android.localnews.ui.maps.SafetyMapActivity
import com.telrenia.android.localnews.ui.news.hot.HotNewsActivity
import app.topnews.FollowingNewsFragment

class SafetyClickListener(private val target: Any, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (this.type) {
            0 -> {
  val activity = this.target as SafetyMapActivity
     val binding = activity.binding
     val input = binding.inputCityKey
    val textStr = input.text
      // A non-empty box is only cleared. A second tap on the now empty box drops focus, hides the
      // keyboard and makes llSearch invisible.
      if (textStr.isEmpty()) {
    input.clearFocus()
   val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(input.windowToken, 0)
     binding.llSearch.visibility = View.INVISIBLE
       } else {
        input.setText(null)
    }
  }

            else -> {
    val fragment = this.target as FollowingNewsFragment
     if (fragment.from == "home_follow_empty") {
   Analytics.logEvent("Following_Topnews_ShowMore_Click")
      }
    val activity = fragment.requireActivity()
        HotNewsActivity.start(activity, fragment.from)
    }
        }
    }
}
