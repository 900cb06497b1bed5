package com.telrenia.android.localnews.util

import com.telrenia.android.dailynews.R

/** The background colour of a user's avatar: one of eight, the same for a user everywhere. */
object AvatarColors {
    private val colors = intArrayOf(
        R.color.c7_1, R.color.c7_2, R.color.c7_3, R.color.c7_4, R.color.c7_5, R.color.c7_6, R.color.c7_7, R.color.c7_8,
    )

    fun colorFor(userId: Long): Int = colors[Math.floorMod(userId, colors.size.toLong()).toInt()]
}
