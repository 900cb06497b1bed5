package com.telrenia.android.localnews.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.telrenia.android.dailynews.R

/**
 * The images of a user's post as a grid: one image fills the width at 16:9, two or four sit two
 * to a row, three or more three to a row, each cell square. Thumbnails are shown where the post
 * has them, the big images otherwise.
 */
class CoverImageView(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    private var maxCount = 9
    private var spacing = (4 * resources.displayMetrics.density).toInt()

    /** An empty list removes the images and hides the view. */
    fun setImageList(bigUrls: MutableList<String>, thumbUrls: MutableList<String> = mutableListOf()) {
        removeAllViews()
        val count = minOf(bigUrls.size, maxCount)
        visibility = if (count == 0) View.GONE else View.VISIBLE
        for (i in 0 until count) {
            val image = ImageView(context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            image.setBackgroundColor(ContextCompat.getColor(context, R.color.c3))
            addView(image)
            val url = thumbUrls.getOrNull(i)?.takeIf { it.isNotEmpty() } ?: bigUrls[i]
            Glide.with(image).load(url).centerCrop().into(image)
        }
    }

    private fun columns() = when (childCount) {
        1 -> 1
        2, 4 -> 2
        else -> 3
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        if (childCount == 0) {
            setMeasuredDimension(width, 0)
            return
        }
        val cols = columns()
        val cell = (width - spacing * (cols - 1)) / cols
        val cellHeight = if (childCount == 1) width * 9 / 16 else cell
        for (i in 0 until childCount) {
            getChildAt(i).measure(
                MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY)
            )
        }
        val rows = (childCount + cols - 1) / cols
        setMeasuredDimension(width, rows * cellHeight + (rows - 1) * spacing)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val cols = columns()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val left = (i % cols) * (child.measuredWidth + spacing)
            val top = (i / cols) * (child.measuredHeight + spacing)
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
        }
    }

    companion object {
        /** Shows at most [maxCount] of the images, [spacingDp] apart. */
        fun showImages(
            view: CoverImageView,
            bigUrls: List<String>,
            thumbUrls: List<String>,
            maxCount: Int,
            spacingDp: Int
        ) {
            view.maxCount = maxCount
            view.spacing = (spacingDp * view.resources.displayMetrics.density).toInt()
            view.setImageList(bigUrls.toMutableList(), thumbUrls.toMutableList())
        }
    }
}
