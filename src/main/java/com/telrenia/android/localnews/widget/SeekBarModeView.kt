/*
 * Styles a SeekBar in one of three SeekBarMode sizes, each fixing its vertical padding, an exact
 * track height and a matching thumb and progress drawable. applyMode records the mode and applies
 * that style, and the constructor applies none itself. setMaxMin pins the height by giving max and
 * min height the same value. It uses the public properties on API 29 and above, and sets
 * ProgressBar's fields by reflection on older versions.
 */
package com.telrenia.android.localnews.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.ProgressBar
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import com.telrenia.android.dailynews.R
import common.SeekBarMode
import app.news.util.dipToPx
import java.lang.reflect.Field

class SeekBarModeView : SeekBar {
    var seekBarModeEnum: SeekBarMode = SeekBarMode.SMALL

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    /**
     * With max and min height equal, the bar is drawn exactly height pixels tall, whatever the
     * layout offers.
     */
    private fun setMaxMin(height: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            maxHeight = height
            minHeight = height
        } else {
            // Older platforms only expose the height limits through ProgressBar's private fields
            try {
                val mMaxHeight: Field = ProgressBar::class.java.getDeclaredField("mMaxHeight")
                mMaxHeight.isAccessible = true
                mMaxHeight.set(this, height)

                val mMinHeight: Field = ProgressBar::class.java.getDeclaredField("mMinHeight")
                mMinHeight.isAccessible = true
                mMinHeight.set(this, height)

                // Fields written by reflection bypass the setters, so a layout pass is requested
                // here to pick up the new height.
                requestLayout()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun applyMode(mode: SeekBarMode) {
        seekBarModeEnum = mode
        when (mode) {
            SeekBarMode.SMALL -> {
                this.layoutParams
                // SMALL puts 14dp top padding over a 2dp track. NORMAL uses 7dp top and 3dp bottom
                // over 4dp, and LARGE has no padding over 8dp.
                setPadding(0, 14.dipToPx().toInt(), 0, 0)
                setMaxMin(2.dipToPx().toInt())
                thumb =
                    ContextCompat.getDrawable(context, R.drawable.thumb_small_dot)
                progressDrawable =
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.seek_bar_small_style
                    )
            }
            SeekBarMode.NORMAL -> {
                this.layoutParams
                setPadding(0, 7.dipToPx().toInt(), 0, 3.dipToPx().toInt())
                setMaxMin(4.dipToPx().toInt())
                thumb =
                    ContextCompat.getDrawable(context, R.drawable.thumb_normal_dot)
                progressDrawable =
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.seek_bar_style
                    )
            }
            SeekBarMode.LARGE -> {
                this.layoutParams
                setPadding(0, 0, 0, 0)
                setMaxMin(8.dipToPx().toInt())
                thumb =
                    ContextCompat.getDrawable(context, R.drawable.thumb_large_dot)
                progressDrawable =
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.seek_bar_large_style
                    )
            }
        }
    }
}
