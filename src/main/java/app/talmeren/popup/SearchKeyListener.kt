package app.talmeren.popup

import android.view.KeyEvent
import android.view.View
import app.news.util.isDebounced
import com.telrenia.android.localnews.ui.maps.SafetyMapActivity

class SearchKeyListener(private val activity: SafetyMapActivity) : View.OnKeyListener {
  override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        val host = this.activity
        val keyword = host.binding.inputCityKey.text.toString().trim()
      // Searches only for KEYCODE_ENTER with a trimmed non-empty query while isDebounced() is false.
      if (keyCode == KeyEvent.KEYCODE_ENTER && keyword.isNotEmpty() && !isDebounced()) {
                host.startSearchCity(keyword)
      }
       // Returning false never consumes the key.
       return false
    }
}
