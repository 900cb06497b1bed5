package util

import android.content.res.Resources
import android.util.TypedValue

/** This many sp in pixels, for a text size set straight on a Paint. */
val Number.sp: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, toFloat(), Resources.getSystem().displayMetrics)
