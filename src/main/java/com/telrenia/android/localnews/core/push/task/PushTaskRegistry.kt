package com.telrenia.android.localnews.core.push.task

/** Where each pushed news reached the user ("ACTIVITY" for the retain card), by news id. */
object PushTaskRegistry {
    val newsSourceMap: MutableMap<Long, String> = java.util.concurrent.ConcurrentHashMap()
}
