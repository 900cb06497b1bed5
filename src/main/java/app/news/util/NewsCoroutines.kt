/*
 * Shared IO and main-thread coroutine scopes that use one crash-logging exception handler. Also
 * holds a helper that runs a callback now, or later on the UI thread.
 */
package app.news.util

import bolts.Task
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

public val exceptionHandler: NewsCoroutineExceptionHandler = NewsCoroutineExceptionHandler()

/**
 * SupervisorJob keeps one failed coroutine from cancelling the scope's other children.
 */
public val ioScope: CoroutineScope = CoroutineScope(exceptionHandler + SupervisorJob() + Dispatchers.IO)

public val mainScope: CoroutineScope = CoroutineScope(exceptionHandler + SupervisorJob() + Dispatchers.Main)

public fun runAfterDelay(delay: Long, onEnd: () -> Unit) {
  try {
    // A zero or negative delay runs onEnd at once, on the calling thread.
    if (delay <= 0L) {
      onEnd.invoke()
    } else {
      Task.delay(delay).continueWith(OnEndCallback(onEnd), Task.UI_THREAD_EXECUTOR)
    }
  } catch (e: Throwable) {
    e.printStackTrace()
  }
}
