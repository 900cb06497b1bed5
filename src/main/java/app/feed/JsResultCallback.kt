package app.feed

import android.text.TextUtils
import android.webkit.ValueCallback

class JsResultCallback(private val owner: VideoPagerAdapter.WebViewVideoViewHolder) :
    ValueCallback<String?> {
    override fun onReceiveValue(result: String?) {
        // A result that is not a String throws here; null or empty results are ignored.
        val value = result as String?
        if (!TextUtils.isEmpty(value)) {
            val enable = value == owner.enabledValue
        }
    }
}
