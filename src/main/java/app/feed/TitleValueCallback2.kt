/*
 * Handles the string result of a WebView evaluation for a video view holder: each outcome calls
 * onlyIdTitle on the holder's news, and only a value equal to enabledValue also cancels timerJob.
 */
package app.feed

import android.text.TextUtils
import android.webkit.ValueCallback

class TitleValueCallback2 constructor(private val owner: VideoPagerAdapter.WebViewVideoViewHolder): ValueCallback<String?> {


    override fun onReceiveValue(value: String?) {
        val newTitle = value as String?
        if (TextUtils.isEmpty(newTitle)) {
            owner.news?.onlyIdTitle()
        } else if (newTitle == owner.enabledValue) {
            owner.news?.onlyIdTitle()
            // The expected value arrived, so the pending timer is no longer needed
            owner.timerJob?.cancel()
        } else {
            owner.news?.onlyIdTitle()
        }
    }


}
