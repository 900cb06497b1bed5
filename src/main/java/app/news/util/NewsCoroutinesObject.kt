package app.news.util

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * The app-wide scopes of NewsCoroutines.kt, reached as NewsCoroutines.X by most files.
 */
object NewsCoroutines {
    val exceptionHandler: CoroutineExceptionHandler get() = app.news.util.exceptionHandler

    val ioScope: CoroutineScope get() = app.news.util.ioScope

    /** Background scope for work that outlives a screen; the same as ioScope. */
    val scope: CoroutineScope get() = app.news.util.ioScope

    val mainScope: CoroutineScope get() = app.news.util.mainScope

    /** App-wide background scope; work that touches views switches to Main itself. */
    val appScope: CoroutineScope get() = app.news.util.ioScope

    /** Parent job for work that should stop together when it is cancelled. */
    val job = SupervisorJob()

    fun runAfterDelay(delay: Long, onEnd: () -> Unit) = app.news.util.runAfterDelay(delay, onEnd)

    fun runAfterDelay(delay: Int, onEnd: () -> Unit) = app.news.util.runAfterDelay(delay.toLong(), onEnd)
}

/** The scopes under the other names files use for them. */
typealias CoroutineScopes = NewsCoroutines
typealias CoroutineHelper = NewsCoroutines
typealias CoroutineUtil = NewsCoroutines
typealias CoroutineUtils = NewsCoroutines
typealias AppCoroutine = NewsCoroutines
typealias AppCoroutineScope = NewsCoroutines
typealias AppScope = NewsCoroutines
typealias AppScopes = NewsCoroutines
