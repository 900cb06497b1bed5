package utils

import android.content.Context
import app.api.NetworkUtils

/** Whether the push pages load their news images. */
object ImageModeUtils {
    /** Images load while there is a network to fetch them from; otherwise the pages show none. */
    fun canLoadImage(context: Context): Boolean = NetworkUtils.isNetworkAvailable(context)
}
