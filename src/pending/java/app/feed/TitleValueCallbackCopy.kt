/*
 * Receives a string for an AdSlot.NewsDetailContext; empty or not, matching its enabledValue or
 * not, it calls onlyIdTitle on that context's news when present.
 */
package app.feed

import android.text.TextUtils
import android.webkit.ValueCallback

class TitleValueCallbackCopy(variant: Int, private val owner: AdSlot.NewsDetailContext) :
    ValueCallback<String?> {

    override fun onReceiveValue(value: String?) {
        val item = this.owner
        if (TextUtils.isEmpty(value)) {
            item.news?.onlyIdTitle()
            return
        }

        if (value == item.enabledValue) {
            item.news?.onlyIdTitle()
        } else {
            item.news?.onlyIdTitle()
        }
    }
}
