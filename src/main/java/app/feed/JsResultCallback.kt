/*
 * Receives a string through a WebView ValueCallback and checks whether a non-empty value equals
 * the owning view holder's enabledValue.
 */
package app.feed

import android.text.TextUtils
import android.webkit.ValueCallback

class JsResultCallback(private val owner: VideoPagerAdapter.WebViewVideoViewHolder) :
    ValueCallback<String?> {
    override fun onReceiveValue(result: String?) {
        // Null or empty results are ignored.
        if (!TextUtils.isEmpty(result)) {
            val enable = result == owner.enabledValue
        }
    }
}
