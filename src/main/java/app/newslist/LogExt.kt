package app.newslist

import android.util.Log

/** Logs this message at error level (the paging lists' load traces). */
fun String.loge() {
    Log.e("NewsList", this)
}
