package com.telrenia.android.localnews.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The info block at the top of a compact news item; the detail list marks its own with
 * [inDetail].
 */
class NewsInfoView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var inDetail = false
}
