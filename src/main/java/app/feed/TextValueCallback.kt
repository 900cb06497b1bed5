/*
 * Handles a string given to a ValueCallback. Whether the value is empty, equal to
 * target.enabledValue, or anything else, it calls onlyIdTitle on target.news when that is
 * non-null.
 */
package app.feed

import android.text.TextUtils
import android.webkit.ValueCallback

class TextValueCallback(private val target: VideoPagerAdapter.WebViewVideoViewHolder) :
    ValueCallback<String> {

    override fun onReceiveValue(value: String?) {
        if (TextUtils.isEmpty(value)) {
            target.news?.onlyIdTitle()
        } else {
            if (value == target.enabledValue) {
                target.news?.onlyIdTitle()
            } else {
                target.news?.onlyIdTitle()
            }
        }
    }
}
