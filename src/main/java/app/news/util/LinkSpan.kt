package app.news.util

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.telrenia.android.dailynews.R

/** A link inside a text: drawn in the link colour, without underline; a tap runs onClick. */
fun createLinkSpan(context: Context, onClick: (View) -> Unit): ClickableSpan {
    val color = ContextCompat.getColor(context, R.color.c6)
    return object : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) = onClick(widget)
    }
}
