/*
 * Receives a string on behalf of a WebViewVideoViewHolder; whether it is empty, equals the
 * holder's enabledValue or differs, onlyIdTitle is called on the holder's news when present.
 */
package app.feed

import android.text.TextUtils
import android.webkit.ValueCallback

class TitleValueCallback(private val owner: VideoPagerAdapter.WebViewVideoViewHolder) : ValueCallback<String?> {

    override fun onReceiveValue(value: String?) {
        val owner = this.owner
        if (TextUtils.isEmpty(value)) {
            owner.news?.onlyIdTitle()
            return
        }

        if (value == owner.enabledValue) {
            owner.news?.onlyIdTitle()
        } else {
            owner.news?.onlyIdTitle()
        }
    }
}
