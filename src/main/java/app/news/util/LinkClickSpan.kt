/*
 * A clickable text span that draws its text in a fixed color with no underline and forwards clicks
 * to a no-argument callback.
 */
package app.news.util

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class LinkClickSpan constructor(
    private val textColor: Int, private val onClickListener: () -> Unit
) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        // The base class sets the default link color and underline first, so both are overridden
        // afterwards.
        super.updateDrawState(ds)
        ds.color = textColor
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        onClickListener.invoke()
    }
}
