package com.telrenia.android.localnews.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News

/**
 * The first of the city's top news: a wide image with the title under it.
 */
class ItemLocalTopNewsViewBig(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val topNewsImage = ImageView(context)
    private val title = TextView(context)

    init {
        orientation = VERTICAL
        // Density turns the dp sizes into pixels; at density 2 the image is 360 px tall and the
        // title sits 16 px below it.
        val dp = resources.displayMetrics.density
        topNewsImage.scaleType = ImageView.ScaleType.CENTER_CROP
        topNewsImage.setBackgroundColor(ContextCompat.getColor(context, R.color.c3))
        addView(topNewsImage, LayoutParams(LayoutParams.MATCH_PARENT, (180 * dp).toInt()))
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        title.setTextColor(ContextCompat.getColor(context, R.color.t1))
        title.maxLines = 2
        addView(title, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = (8 * dp).toInt()
        })
    }

    fun setData(news: News) {
        title.text = news.title
        Glide.with(topNewsImage).load(news.imgUrl).centerCrop().into(topNewsImage)
    }
}
