package com.telrenia.android.localnews.widget

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News

/**
 * The hot comment under a news row, "name: text" with the name in bold; a tap goes to the
 * row's comment handler. Rows whose news has no hot comment hide it.
 */
class CommentView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    init {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setTextColor(ContextCompat.getColor(context, R.color.t2))
        setBackgroundColor(ContextCompat.getColor(context, R.color.c2))
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        maxLines = 2
    }

    fun setup(news: News, onClick: (View) -> Unit) {
        val comment = news.hotCommentFromJson
        if (comment == null || comment.content.isEmpty()) {
            visibility = View.GONE
            setOnClickListener(null)
            return
        }
        visibility = View.VISIBLE
        val line = SpannableStringBuilder(comment.userName).append(": ")
        line.setSpan(StyleSpan(Typeface.BOLD), 0, line.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = line.append(comment.content)
        setOnClickListener { onClick(it) }
    }
}
