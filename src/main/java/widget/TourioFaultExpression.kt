package widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.telrenia.android.dailynews.R

/**
 * The placeholder of a news image while it loads, or when the news has none: the list's image
 * background with the small picture mark in the middle.
 */
class TourioFaultExpression(context: Context) : LayerDrawable(
    arrayOf<Drawable>(
        ColorDrawable(ContextCompat.getColor(context, R.color.c1_1)),
        ContextCompat.getDrawable(context, R.drawable.icon_picture_loading_small)!!,
    )
) {
    init {
        setLayerGravity(1, Gravity.CENTER)
    }
}
