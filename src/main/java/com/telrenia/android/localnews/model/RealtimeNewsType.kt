package com.telrenia.android.localnews.model

import androidx.annotation.StringRes
import com.telrenia.android.dailynews.R

/** A category of the realtime trends: type is what the request sends as cat, resId its label. */
enum class RealtimeNewsType(val type: String, @StringRes val resId: Int) {
    ALL("all", R.string.App_Type_All),
}
