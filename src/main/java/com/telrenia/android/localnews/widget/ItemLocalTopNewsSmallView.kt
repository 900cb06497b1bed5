/*
 * Builds a horizontal row in code: a text column with the title (at most three lines) over the
 * publish time, then a 100 by 72 dp image on the right after a 12 dp gap. setData fills both texts
 * and loads imgUrl into the image with Glide, center-cropped.
 */
package com.telrenia.android.localnews.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News

/**
 * The second and third of the city's top news: the title and its time beside a small image.
 */
class ItemLocalTopNewsSmallView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val topNewsImage = ImageView(context)
    private val title = TextView(context)
    private val time = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Density turns the dp sizes into pixels; at density 3 the image is 300 by 216 px and the
        // gap is 36 px.
        val dp = resources.displayMetrics.density
        val texts = LinearLayout(context).apply { orientation = VERTICAL }
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        title.setTextColor(ContextCompat.getColor(context, R.color.t1))
        title.maxLines = 3
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        time.setTextColor(ContextCompat.getColor(context, R.color.t3))
        texts.addView(title)
        texts.addView(time)
        // Width 0 with weight 1 gives the text column all the width left after the image and its
        // margin.
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        topNewsImage.scaleType = ImageView.ScaleType.CENTER_CROP
        // This colour is what shows while the image view has no drawable.
        topNewsImage.setBackgroundColor(ContextCompat.getColor(context, R.color.c3))
        addView(topNewsImage, LayoutParams((100 * dp).toInt(), (72 * dp).toInt()).apply {
            marginStart = (12 * dp).toInt()
        })
    }

    fun setData(news: News) {
        title.text = news.title
        time.text = news.getPublish(context)
        Glide.with(topNewsImage).load(news.imgUrl).centerCrop().into(topNewsImage)
    }
}
